package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionChangeTask implements Runnable {

    final DomainDescriptionChangedEvent event;
    final SubsystemEventHandler handler;

    DomainDescriptionChangeTask(SubsystemEventHandler handler, DomainDescriptionChangedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    public void run() {
        try {
            handler.updateLastModified(event);
            handler.manager.setDomainDescription(event.getDomainName(), event.getDescription());
        } catch (Exception e) {
            handler.propagateException(e);
        }
    }
}
