/*
 * Wraps a connection context and a target protocol message into one event, which dispatches itself
 * to a ConnectionEventHandler.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Class represents connection event.
 */
public class ConnectionEvent extends ContextEvent {
    /**
     * Target
     */
    private final ProtocolMessage target;

    public ConnectionEvent(ConnectionContext context, ProtocolMessage target) {
        super(context);
        this.target = target;
    }

    /**
     * Returns target
     *
     * @return target
     */
    public ProtocolMessage getTarget() {
        return target;
    }

    /**
     * The handler is cast without a check, so it must implement ConnectionEventHandler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ConnectionEventHandler) handler).onConnectionEvent(this);
    }
}
