/*
 * Runnable that the failover service queues on its single-thread executor when a domain reports a
 * DLP rule deletion. It logs the event, then deletes the rule on the manager, using the event
 * context's name as the domain. Any exception goes to the failover error path instead of escaping.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.util.event.EventContext;

class DlpRuleDeletedTask implements Runnable {

    final DlpRuleDeletedEvent event;
    final EventContext context;
    final FailoverService handler;

    DlpRuleDeletedTask(FailoverService handler, DlpRuleDeletedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteDlpRule(context.getName(), event.getRuleName());
        } catch (Exception e) {
            // The exception is not rethrown. reportFailover logs it and fires a synchronization
            // event for the domains, so the executor thread simply moves on to the next queued
            // task.
            FailoverService.reportFailover(handler, e);
        }
    }
}
