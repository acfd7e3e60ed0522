/*
 * Runs one reverse-proxy deletion through the failover service: logs the event, then has its
 * manager delete the proxy by domain and proxy name. An exception goes to the failover report, not
 * out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;

class ReverseProxyDeletedTask implements Runnable {

    final ReverseProxyDeletedEvent event;

    final FailoverService handler;

    ReverseProxyDeletedTask(FailoverService handler, ReverseProxyDeletedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteReverseProxy(event.getDomainName(), event.getReverseProxyName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
