/*
 * Runnable that applies a contact deletion event through the failover handler: it logs the event,
 * deletes the event's contact from the handler's manager under the context's name, and passes any
 * exception to the handler's failover reporting instead of rethrowing it.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.util.event.EventContext;

class ContactDeletionTask implements Runnable {

    final ContactDeletedEvent event;
    final EventContext context;
    final FailoverService handler;

    ContactDeletionTask(FailoverService handler, ContactDeletedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteContact(context.getName(), event.getContact());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
