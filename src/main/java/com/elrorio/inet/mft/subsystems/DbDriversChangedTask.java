/*
 * Applies a driver list change event by passing the event's drivers to the FailoverService's
 * manager; the event is logged first and any exception goes to reportFailover instead of leaving
 * run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversChangedTask implements Runnable {

    final DBDriversChangedEvent event;

    final FailoverService handler;

    DbDriversChangedTask(FailoverService handler, DBDriversChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
