/*
 * A Runnable that logs the configuration-changed event through FailoverService and hands its
 * searching-service configuration to the handler's manager. Any Exception goes to
 * FailoverService.reportFailover instead of propagating out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchConfigChangedTask implements Runnable {
    final SearchingServiceConfigurationChangedEvent event;
    final FailoverService handler;

    SearchConfigChangedTask(FailoverService handler, SearchingServiceConfigurationChangedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setSearchingServiceConfiguration(event.getConfiguration());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
