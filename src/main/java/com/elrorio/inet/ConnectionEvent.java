package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Class represents connection event.
 */
public class ConnectionEvent extends ContextEvent {
    /**
     * Target
     */
    private final HandledEvent2 target;

    public ConnectionEvent(ConnectionContext connectioncontext, HandledEvent2 handledevent) {
        super(connectioncontext);
        target = handledevent;
    }

    /**
     * Returns target
     *
     * @return target
     */
    public HandledEvent2 getTarget() {
        return target;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((ConnectionEventHandler) eventhandler).onConnectionEvent(this);
    }
}
