/*
 * Runnable that the failover service queues when a domain is created after application start. It
 * logs the event, then pushes the domain to the manager using the configured IP substitutor. The
 * force-start flag serves as the enabled switch, so the manager starts the domain only when force
 * start is set. Failures go to the failover error path.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainCreatedEvent;

class DomainCreatedTask implements Runnable {

    final DomainCreatedEvent event;
    final Domain domain;
    final FailoverService handler;

    DomainCreatedTask(FailoverService handler, DomainCreatedEvent event, Domain domain) {
        this.handler = handler;
        this.event = event;
        this.domain = domain;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            FailoverService.updateDomain(handler, domain, handler.configuration.getIpSubstitutor(), handler.configuration.isForceStart());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
