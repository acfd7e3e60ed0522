/*
 * Runnable that logs a PGP keystore change through the failover service, then has the service push
 * its keys; apart from logging, the event's contents are not used. Any exception goes to the
 * failover report.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;

class PgpKeystoreChangedTask implements Runnable {

    final PgpKeystoreChangedEvent event;

    final FailoverService handler;

    PgpKeystoreChangedTask(FailoverService handler, PgpKeystoreChangedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.pushKeys();
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
