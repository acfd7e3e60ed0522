/*
 * Reports a StoreAccountTemplateTask's end: cancelled, or completed with the AccountTemplate it
 * handled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.AccountTemplate;

public interface StoreAccountTemplateListener {

    void cancelled(StoreAccountTemplateTask task);
    void completed(StoreAccountTemplateTask task, AccountTemplate accountTemplate);
}
