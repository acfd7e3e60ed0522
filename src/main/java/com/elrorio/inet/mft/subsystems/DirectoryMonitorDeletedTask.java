/*
 * Applies a directory monitor deletion event by deleting the named monitor of its domain through
 * the FailoverService's manager; the event is logged first and any exception goes to
 * reportFailover instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;

class DirectoryMonitorDeletedTask implements Runnable {

    final DirectoryMonitorDeletedEvent event;

    final FailoverService handler;

    DirectoryMonitorDeletedTask(FailoverService handler, DirectoryMonitorDeletedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteMonitor(event.getDomainName(), event.getMonitorName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
