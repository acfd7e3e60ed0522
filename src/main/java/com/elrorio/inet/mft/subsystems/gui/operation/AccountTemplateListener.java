/*
 * Receives the outcome of a DeleteAccountTemplateTask, passing the affected AccountTemplate on
 * completion or signalling cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.AccountTemplate;

public interface AccountTemplateListener {
    void onCompleted(DeleteAccountTemplateTask task, AccountTemplate accountTemplate);

    void onCancelled(DeleteAccountTemplateTask task);
}
