/*
 * Applies an account template addition event by storing the template under its domain through the
 * FailoverService's manager; the event is logged first and any exception goes to reportFailover
 * instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateAddedTask implements Runnable {

    final AccountTemplateAddedEvent event;

    final FailoverService handler;

    AccountTemplateAddedTask(FailoverService handler, AccountTemplateAddedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeAccountTemplate(event.getDomainName(), event.getTemplate());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
