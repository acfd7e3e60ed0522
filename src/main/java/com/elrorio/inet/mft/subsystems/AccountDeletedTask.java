/*
 * Applies an account deletion event through the FailoverService's manager, deleting by domain name
 * and account login; the event is logged first and any exception goes to reportFailover instead of
 * leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountDeletedEvent;

class AccountDeletedTask implements Runnable {

    final AccountDeletedEvent event;

    final FailoverService handler;

    AccountDeletedTask(FailoverService handler, AccountDeletedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteAccount(event.getDomainName(), event.getAccount().getLogin());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
