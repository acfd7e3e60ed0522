/*
 * Event carrying a target fixed at construction, handed to each registered handler as a
 * ProtocolEventHandler. dispatch runs the handlers, then calls assertHandled and returns the event
 * itself for chaining; setHandled is overridden here as public so handlers can mark it.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * An event carrying a fixed target that is dispatched to {@link ProtocolEventHandler}s.
 *
 * @see TargetEvent
 */
public class TargetNotification extends ContextEvent2 {

    private final ProtocolMessage target;

    public TargetNotification(ConnectionContext context, ProtocolMessage target) {
        super(context);
        this.target = target;
    }

    public ProtocolMessage getTarget() {
        return target;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public TargetNotification dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Casts every registered handler; a handler of any other type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler rawHandler) {
        ((ProtocolEventHandler)rawHandler).handle(this);
    }
}
