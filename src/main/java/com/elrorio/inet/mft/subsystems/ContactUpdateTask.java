/*
 * Runs the store step for one contact-updated event. It logs the event through the failover
 * service, then stores the event's contact under the context's name through that service's
 * manager. Any Exception goes to the failover report instead of escaping run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.event.EventContext;

class ContactUpdateTask implements Runnable {

  final ContactUpdatedEvent event;
  final EventContext context;
  final FailoverService subsystemEventHandler;

  ContactUpdateTask(FailoverService subsystemEventHandler, ContactUpdatedEvent event, EventContext context) {
      this.subsystemEventHandler = subsystemEventHandler;
      this.event = event;
      this.context = context;
  }

  public void run() {
      try {
          FailoverService.logEvent(subsystemEventHandler, event);
          subsystemEventHandler.manager.storeContact(context.getName(), event.getContact());
      } catch (Exception e) {
          FailoverService.reportFailover(subsystemEventHandler, e);
      }
  }
}
