/*
 * Reports how a StoreAccountTask ended: cancellation, or completion with the resulting Account.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Account;

public interface AccountListener {

    void cancelled(StoreAccountTask task);
    void completed(StoreAccountTask task, Account account);
}
