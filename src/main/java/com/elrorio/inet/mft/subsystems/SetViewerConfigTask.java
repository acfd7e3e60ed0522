/*
 * Replays a document-viewer configuration change on a failover service: it logs the event, then
 * passes the event's configuration to the service's manager, and reports any exception to the
 * failover handler instead of letting it leave run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;

class SetViewerConfigTask implements Runnable {

    final DocumentViewerConfigurationChangedEvent event;
    final FailoverService service;

    SetViewerConfigTask(FailoverService service, DocumentViewerConfigurationChangedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {
        try {
            FailoverService.logEvent(service, event);
            service.manager.setDocumentViewerConfiguration(event.getConfiguration());
        } catch (Exception e) {
            FailoverService.reportFailover(service, e);
        }
    }
}
