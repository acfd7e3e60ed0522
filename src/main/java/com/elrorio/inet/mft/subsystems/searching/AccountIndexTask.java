/*
 * Wraps one Account and its AccountIndexProcedure as a Runnable so that indexing this account can
 * be handed to a thread or executor.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Account;

class AccountIndexTask implements Runnable {

    final AccountIndexProcedure indexer;
    final Account account;
    final SearchingService searchingService;

    AccountIndexTask(
        final SearchingService searchingService,
        final AccountIndexProcedure indexer,
        final Account account)
    {
        this.searchingService = searchingService;
        this.indexer = indexer;
        this.account = account;
    }

    /**
     * Runs the indexer on the captured account in the calling thread; only unchecked exceptions
     * from evaluate can escape run.
     */
    public void run() {
        indexer.evaluate(account);
    }
}
