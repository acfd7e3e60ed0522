package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ServiceConfigurationChangedTask implements Runnable {

  final ServiceConfigurationChangedEvent event;
  final SubsystemEventHandler owner;


  ServiceConfigurationChangedTask(SubsystemEventHandler owner, ServiceConfigurationChangedEvent configurationChangedEvent) {
    this.owner = owner;
    this.event = configurationChangedEvent;
  }

  public void run() {
    try {
      owner.handleEvent(event);
      owner.manager.setServiceConfiguration(event.getDomainName(), event.getConfiguration());
    } catch (Exception e) {
      owner.handleError(e);
    }
  }

}
