/*
 * Applies one service-configuration change. run logs the event through FailoverService, then
 * passes the event's domain name and configuration to the owner's manager. Any exception from
 * either step goes to FailoverService.reportFailover rather than out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ServiceConfigurationChangedTask implements Runnable {

  final ServiceConfigurationChangedEvent event;
  final FailoverService owner;


  ServiceConfigurationChangedTask(FailoverService owner, ServiceConfigurationChangedEvent configurationChangedEvent) {
    this.owner = owner;
    this.event = configurationChangedEvent;
  }

  public void run() {
    try {
      FailoverService.logEvent(owner, event);
      owner.manager.setServiceConfiguration(event.getDomainName(), event.getConfiguration());
    } catch (Exception e) {
      FailoverService.reportFailover(owner, e);
    }
  }

}
