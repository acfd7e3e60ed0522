/*
 * When fired, passes itself to each registered handler's onTransfer; every handler must be a
 * TransferEventHandler, or the cast in accept fails.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Status event.
 */
public class StatusEvent3 extends AbstractEvent {


    public StatusEvent3(EventContext context) {
        super(context);
    }

    /**
     * Fire event
     */
    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TransferEventHandler) handler).onTransfer(this);
    }
}
