/*
 * Receives the outcome of a DeleteAccountTask: the deleted account's AccountInfo, or a
 * cancellation notice.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;

public interface AccountInfoTaskListener {
    void onCompleted(DeleteAccountTask task, AccountInfo deletedAccount);

    void onCancelled(DeleteAccountTask task);
}
