/*
 * Applies one self-registration configuration change through the failover service: logs the event,
 * then has its manager set the registration service configuration. An exception goes to the
 * failover report, not out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SelfRegistrationConfigurationChangedEvent;

class SelfRegistrationConfigurationChangedTask implements Runnable {

    final SelfRegistrationConfigurationChangedEvent event;

    final FailoverService handler;

    SelfRegistrationConfigurationChangedTask(FailoverService handler, SelfRegistrationConfigurationChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setRegistrationServiceConfiguration(event.getConfiguration());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
