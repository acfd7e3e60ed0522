/*
 * Reports how a FetchAccountsTask ended: cancellation, or completion with an array of accounts.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Account;

public interface AccountsListener {

    void cancelled(FetchAccountsTask task);
    void completed(FetchAccountsTask task, Account[] accounts);
}
