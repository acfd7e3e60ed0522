package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Tells the handlers bound in a context (a service's) that a session was created, so that they bind their own
 * handlers to the session.
 */
public class HandlerEvent extends AbstractEvent {

    private final ConnectionContext session;

    public HandlerEvent(EventContext handlers, ConnectionContext session) {
        super(handlers);
        this.session = session;
    }

    /**
     * @return the session that was created
     */
    @Override
    public ConnectionContext getContext() {
        return session;
    }

    public ConnectionContext getSession() {
        return session;
    }

    public ConnectionContext getConnectionContext() {
        return session;
    }

    public ConnectionContext getConnection() {
        return session;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public HandlerEvent fire() {
        iterateHandlers();
        return this;
    }

    public HandlerEvent raise() {
        return fire();
    }

    public HandlerEvent dispatch() {
        return fire();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TaskEventHandler) handler).handle(this);
    }
}
