/*
 * Runnable that reacts to a web service configuration change. It logs the event, then reapplies
 * the web configuration with the service's current IP substitutor. Any failure goes to the
 * failover report rather than out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;

class WebServiceConfigurationChangedTask implements Runnable {

    final WebServiceConfigurationChangedEvent event;

    final FailoverService handler;

    WebServiceConfigurationChangedTask(FailoverService handler, WebServiceConfigurationChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            FailoverService.updateWebConfiguration(handler, handler.configuration.getIpSubstitutor(), true);
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
