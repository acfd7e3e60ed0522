/*
 * Applies an account update event by storing the event's account under its domain through the
 * FailoverService's manager; the event is logged first and any exception goes to reportFailover
 * rather than leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;

class AccountUpdatedTask implements Runnable {

    final AccountUpdatedEvent event;

    final FailoverService handler;

    AccountUpdatedTask(FailoverService handler, AccountUpdatedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeAccount(event.getDomainName(), event.getAccount());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
