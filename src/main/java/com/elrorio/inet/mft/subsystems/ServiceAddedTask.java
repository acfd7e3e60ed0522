/*
 * A Runnable that applies a ServiceAddedEvent: it logs the event, passes the descriptor through
 * FailoverService.substitute with the configuration's IP substitutor, and adds the result to the
 * manager under the event's domain. Any Exception goes to FailoverService.reportFailover instead
 * of propagating out of run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;

class ServiceAddedTask implements Runnable {
    final ServiceAddedEvent event;
    final FailoverService handler;

    ServiceAddedTask(FailoverService handler, ServiceAddedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            String domainName = event.getDomainName();
            ServiceDescriptor descriptor = event.getDescriptor();
            ServiceDescriptor substituted = FailoverService.substitute(handler, descriptor, handler.configuration.getIpSubstitutor());
            handler.manager.addService(domainName, substituted);
            // The type test and startService use the original descriptor, not the substituted one;
            // transport descriptors are only added, not started.
            if (!(descriptor instanceof TransportServiceDescriptor)) {
                handler.manager.startService(domainName, descriptor);
            }
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
