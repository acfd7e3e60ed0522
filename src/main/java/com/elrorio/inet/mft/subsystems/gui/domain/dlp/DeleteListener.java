/*
 * Callbacks from a DeleteConfirmation: a confirmation carries the DlpRule, while a cancellation
 * carries only the confirmation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

public interface DeleteListener {

    void onDeleteConfirmed(DeleteConfirmation confirmation, DlpRule rule);

    void onDeleteCancelled(DeleteConfirmation confirmation);
}
