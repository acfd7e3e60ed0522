/*
 * Asked to remove a given AccountTemplate, or told the request was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

public interface DeleteRequestListener {

    void onRemove(AccountTemplate template);

    void onCancel();
}
