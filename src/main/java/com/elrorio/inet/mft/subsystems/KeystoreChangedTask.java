/*
 * Runnable that logs a keystore change through the failover service, then passes the event's keys
 * to the service's manager. Any exception is handed to the failover report instead of escaping
 * run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.KeystoreChangedEvent;

class KeystoreChangedTask implements Runnable {

    final KeystoreChangedEvent event;

    final FailoverService handler;

    KeystoreChangedTask(FailoverService handler, KeystoreChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setKeys(event.getKeys());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
