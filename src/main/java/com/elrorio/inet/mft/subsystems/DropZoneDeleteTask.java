/*
 * When run, logs a drop-zone deletion event through its owner, then has the owner's manager delete
 * the named zone under the context's name; any exception goes to the owner's failover reporting
 * instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneDeleteTask implements Runnable {

    final DropZoneDeletedEvent event;
    final EventContext context;
    final FailoverService owner;

    DropZoneDeleteTask(FailoverService owner, DropZoneDeletedEvent event, EventContext context) {
        this.owner = owner;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(owner, event);
            owner.manager.deleteDropZone(context.getName(), event.getZoneName());
        } catch (Exception e) {
            FailoverService.reportFailover(owner, e);
        }
    }
}
