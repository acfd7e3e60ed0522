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
            handler.logFineDetail(event);
            handler.manager.setSearchingServiceConfiguration(event.getConfiguration());
        } catch (Exception e) {
            handler.handleFailure(e);
        }
    }
}
