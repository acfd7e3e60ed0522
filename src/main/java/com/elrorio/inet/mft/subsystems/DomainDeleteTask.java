/*
 * Runs the delete step for one domain-deleted event. It logs the event through the failover
 * service, then asks that service's manager to delete the domain by its name. Any Exception goes
 * to the failover report instead of escaping run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainDeletedEvent;

class DomainDeleteTask implements Runnable {

  final DomainDeletedEvent event;
  final Domain domain;
  final FailoverService subsystemEventHandler;

  DomainDeleteTask(FailoverService subsystemEventHandler, DomainDeletedEvent event, Domain domain) {
      this.subsystemEventHandler = subsystemEventHandler;
      this.event = event;
      this.domain = domain;
  }

  public void run() {
      try {
          FailoverService.logEvent(subsystemEventHandler, event);
          subsystemEventHandler.manager.deleteDomain(domain.getName());
      } catch (Exception e) {
          FailoverService.reportFailover(subsystemEventHandler, e);
      }
  }
}
