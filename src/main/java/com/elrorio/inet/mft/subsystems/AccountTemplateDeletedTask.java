/*
 * Applies an account template deletion event by deleting the named template of its domain through
 * the FailoverService's manager; the event is logged first and any exception goes to
 * reportFailover instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class AccountTemplateDeletedTask implements Runnable {

    final AccountTemplateDeletedEvent event;

    final FailoverService handler;

    AccountTemplateDeletedTask(FailoverService handler, AccountTemplateDeletedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
