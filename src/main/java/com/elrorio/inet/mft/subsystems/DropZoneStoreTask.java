/*
 * Runnable that records a drop zone update through the failover service and then asks that
 * service's manager to store the event's zone descriptor under the context's name. Any exception
 * from either step is reported through the failover service and does not escape run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneStoreTask implements Runnable {

    final DropZoneUpdatedEvent       event;
    final EventContext               context;
    final FailoverService      handler;

    DropZoneStoreTask(FailoverService handler, DropZoneUpdatedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            // Logging comes before the store, so the update is recorded even when storeDropZone
            // then throws.
            FailoverService.logEvent(handler, event);
            handler.manager.storeDropZone(context.getName(), event.getZoneDescriptor());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
