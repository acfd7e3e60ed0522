/*
 * Runs one reverse-proxy update through the failover service: logs the event, then has its manager
 * store the proxy under the event's domain name. An exception goes to the failover report, not out
 * of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;

class ReverseProxyUpdatedTask implements Runnable {

    final ReverseProxyUpdatedEvent event;

    final FailoverService handler;

    ReverseProxyUpdatedTask(FailoverService handler, ReverseProxyUpdatedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeReverseProxy(event.getDomainName(), event.getReverseProxy());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
