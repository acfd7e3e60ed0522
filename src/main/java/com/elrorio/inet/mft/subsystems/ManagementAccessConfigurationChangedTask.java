package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;

class ManagementAccessConfigurationChangedTask implements Runnable {

  final ManagementAccessServiceConfigurationChangedEvent event;
  final SubsystemEventHandler owner;


  ManagementAccessConfigurationChangedTask(SubsystemEventHandler owner, ManagementAccessServiceConfigurationChangedEvent configurationChangedEvent) {
    this.owner = owner;
    this.event = configurationChangedEvent;
  }

  public void run() {
    try {
      owner.handleEvent(event);
      owner.manager.setManagementAccessServiceConfiguration(event.getConfiguration());
    } catch (Exception e) {
      owner.handleError(e);
    }
  }
  
}
