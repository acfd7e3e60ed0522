/*
 * Applies a directory monitor update event by storing the event's monitor under its domain through
 * the FailoverService's manager; the event is logged first and any exception goes to
 * reportFailover instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;

class DirectoryMonitorUpdatedTask implements Runnable {

    final DirectoryMonitorUpdatedEvent event;

    final FailoverService handler;

    DirectoryMonitorUpdatedTask(FailoverService handler, DirectoryMonitorUpdatedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeMonitor(event.getDomainName(), event.getMonitor());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
