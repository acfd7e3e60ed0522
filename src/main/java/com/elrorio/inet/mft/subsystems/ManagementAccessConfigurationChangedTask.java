/*
 * Applies a changed management-access configuration from an event to the owner's manager. The
 * event is logged first through FailoverService. Any exception from either step goes to
 * FailoverService.reportFailover and does not escape run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;

class ManagementAccessConfigurationChangedTask implements Runnable {

  final ManagementAccessServiceConfigurationChangedEvent event;
  final FailoverService owner;


  ManagementAccessConfigurationChangedTask(FailoverService owner, ManagementAccessServiceConfigurationChangedEvent configurationChangedEvent) {
    this.owner = owner;
    this.event = configurationChangedEvent;
  }

  /**
   * Meant to run once per event on whatever thread executes it; it reads only the event and the
   * owner's manager field.
   */
  public void run() {
    try {
      FailoverService.logEvent(owner, event);
      owner.manager.setManagementAccessServiceConfiguration(event.getConfiguration());
    } catch (Exception e) {
      FailoverService.reportFailover(owner, e);
    }
  }
  
}
