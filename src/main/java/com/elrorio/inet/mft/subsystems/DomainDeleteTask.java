package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainDeletedEvent;

class DomainDeleteTask implements Runnable {

  final DomainDeletedEvent event;
  final Domain domain;
  final SubsystemEventHandler subsystemEventHandler;

  DomainDeleteTask(SubsystemEventHandler subsystemEventHandler, DomainDeletedEvent event, Domain domain) {
      this.subsystemEventHandler = subsystemEventHandler;
      this.event = event;
      this.domain = domain;
  }

  public void run() {
      try {
          subsystemEventHandler.logger(event);
          subsystemEventHandler.manager.deleteDomain(domain.getName());
      } catch (Exception e) {
          subsystemEventHandler.error(e);
      }
  }
}
