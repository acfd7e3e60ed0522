package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * An event whose handlers may supply a target; setting the target marks the event as handled.
 */
public class TargetEvent extends ContextEvent2 {

    private ProtocolMessage target;

    public TargetEvent(ConnectionContext context) {
        super(context);
    }

    public ProtocolMessage getTarget() {
        return target;
    }

    public void setTarget(ProtocolMessage target) {
        this.target = target;
        setHandled();
    }

    public TargetEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler rawHandler) {
        TargetEventHandler handler = (TargetEventHandler)rawHandler;
        handler.handle(this);
    }
}
