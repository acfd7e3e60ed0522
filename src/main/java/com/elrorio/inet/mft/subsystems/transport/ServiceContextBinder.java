package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Links each new session of a transport service to the service's domain, when nothing linked it yet, so that the
 * requests and events of the session reach the domain.
 */
public class ServiceContextBinder implements TaskEventHandler {

    private final EventContext domain;

    public ServiceContextBinder(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(HandlerEvent event) {
        ConnectionContext session = event.getSession();
        if (session.getEnclosedContext() == null) {
            session.setEnclosedContext(domain);
        }
    }
}
