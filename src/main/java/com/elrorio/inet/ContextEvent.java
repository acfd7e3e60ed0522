/*
 * Base for events whose context is a ConnectionContext. Both getters cast the stored context back
 * to that type, and fire runs the registered handlers through the inherited iterateHandlers.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent extends AbstractEvent {

    protected ContextEvent(ConnectionContext connectionContext) {
        super(connectionContext);
    }

    public ConnectionContext getConnectionContext() {
        return (ConnectionContext) getContext();
    }

    public ConnectionContext getSession() {
        return (ConnectionContext) getContext();
    }

    public void fire() {
        iterateHandlers();
    }

}
