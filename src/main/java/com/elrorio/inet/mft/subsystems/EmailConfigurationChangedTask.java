/*
 * Runnable that the failover service queues for an email configuration change. It logs the event
 * and passes the event's descriptor to the manager as-is. A thrown exception goes to the failover
 * error path instead of escaping the executor thread.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigurationChangedTask implements Runnable {

    final EmailServiceConfigurationChangedEvent event;

    final FailoverService handler;

    EmailConfigurationChangedTask(FailoverService handler, EmailServiceConfigurationChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setEmailServiceConfiguration(event.getDescriptor());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
