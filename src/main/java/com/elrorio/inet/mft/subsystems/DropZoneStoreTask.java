package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneStoreTask implements Runnable {

    final DropZoneUpdatedEvent       event;
    final EventContext               context;
    final SubsystemEventHandler      handler;

    DropZoneStoreTask(SubsystemEventHandler handler, DropZoneUpdatedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            handler.logFineDetail(event);
            handler.manager.storeDropZone(context.getName(), event.getZoneDescriptor());
        } catch (Exception e) {
            handler.handleFailure(e);
        }
    }
}
