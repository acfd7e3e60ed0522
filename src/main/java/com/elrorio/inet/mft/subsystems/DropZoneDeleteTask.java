package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneDeleteTask implements Runnable {

    final DropZoneDeletedEvent event;
    final EventContext context;
    final SubsystemEventHandler owner;

    DropZoneDeleteTask(SubsystemEventHandler owner, DropZoneDeletedEvent event, EventContext context) {
        this.owner = owner;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            owner.logFineDetail(event);
            owner.manager.deleteDropZone(context.getName(), event.getZoneName());
        } catch (Exception e) {
            owner.handleFailure(e);
        }
    }
}
