/*
 * Runnable that applies a domain description change event: it logs the event through the failover
 * handler, sets the description on the handler's manager, and routes any exception to the
 * handler's failover reporting.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionChangeTask implements Runnable {

    final DomainDescriptionChangedEvent event;
    final FailoverService handler;

    DomainDescriptionChangeTask(FailoverService handler, DomainDescriptionChangedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.setDomainDescription(event.getDomainName(), event.getDescription());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
