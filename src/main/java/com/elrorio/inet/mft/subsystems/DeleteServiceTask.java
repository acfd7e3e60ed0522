/*
 * Replays a service-deleted event on a failover service: it logs the event, then asks the
 * service's manager to delete the event's descriptor from its domain, passing any exception to the
 * failover report so that none escapes run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceDeletedEvent;

class DeleteServiceTask implements Runnable {

    final ServiceDeletedEvent event;
    final FailoverService service;

    DeleteServiceTask(FailoverService service, ServiceDeletedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {
        try {
            FailoverService.logEvent(service, event);
            service.manager.deleteService(event.getDomainName(), event.getDescriptor());
        } catch (Exception e) {
            FailoverService.reportFailover(service, e);
        }
    }
}
