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
            FailoverService.access$100(service, event);
            service.manager.setDocumentViewerConfiguration(event.getConfiguration());
        } catch (Exception e) {
            FailoverService.access$300(service, e);
        }
    }
}
