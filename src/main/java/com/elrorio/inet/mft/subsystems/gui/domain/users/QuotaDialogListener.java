/*
 * Told when a TransferQuotaDialog closes, receiving that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface QuotaDialogListener {

    void onClose(TransferQuotaDialog dialog);
}
