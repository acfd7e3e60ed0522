/*
 * Runnable that logs an IP access rules update through the failover service, then applies the
 * event's rule set to the named domain through the service's manager. Any exception goes to the
 * failover report rather than escaping run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;

class IPAccessRulesUpdatedTask implements Runnable {

    final IPAccessRulesUpdatedEvent event;

    final FailoverService handler;

    IPAccessRulesUpdatedTask(FailoverService handler, IPAccessRulesUpdatedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setAccessRules(event.getDomainName(), event.getRules());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
