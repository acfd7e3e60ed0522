package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Links each new session of a transport service to the service's domain, when nothing linked it yet: the context
 * that serves the session (its enclosing context) gets the domain as its own enclosing one, so that
 * <code>session.getEnclosedContext().getEnclosedContext()</code> is the domain for every transport, as the web
 * transports set it up when they start.
 */
public class ServiceContextBinder implements TaskEventHandler {

    private final EventContext domain;

    public ServiceContextBinder(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(HandlerEvent event) {
        EventContext service = event.getSession().getEnclosedContext();
        if (service.getEnclosedContext() == null) {
            service.setEnclosedContext(domain);
        }
    }
}
