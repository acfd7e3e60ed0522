/*
 * Receives the outcome of a ChangeAccountLoginTask: the resulting AccountInfo on completion, or a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;

public interface AccountInfoListener {
    void onCompleted(ChangeAccountLoginTask task, AccountInfo accountInfo);

    void onCancelled(ChangeAccountLoginTask task);
}
