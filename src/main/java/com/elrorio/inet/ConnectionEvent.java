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

    public ConnectionEvent(ConnectionContext connectioncontext, ProtocolMessage handledevent) {
        super(connectioncontext);
        target = handledevent;
    }

    /**
     * Returns target
     *
     * @return target
     */
    public ProtocolMessage getTarget() {
        return target;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((ConnectionEventHandler) eventhandler).onConnectionEvent(this);
    }
}
