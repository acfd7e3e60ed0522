package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.event.EventContext;

class ContactUpdateTask implements Runnable {

  final ContactUpdatedEvent event;
  final EventContext context;
  final SubsystemEventHandler subsystemEventHandler;

  ContactUpdateTask(SubsystemEventHandler subsystemEventHandler, ContactUpdatedEvent event, EventContext context) {
      this.subsystemEventHandler = subsystemEventHandler;
      this.event = event;
      this.context = context;
  }

  public void run() {
      try {
          subsystemEventHandler.logger(event);
          subsystemEventHandler.manager.storeContact(context.getName(), event.getContact());
      } catch (Exception e) {
          subsystemEventHandler.error(e);
      }
  }
}
