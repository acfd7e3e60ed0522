/*
 * Event tied to a ConnectionContext that dispatch passes to its handlers, each cast to
 * HandledEventHandler, and then checks with assertHandled.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class HandledEvent extends ContextEvent2 {

    public HandledEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    /**
     * assertHandled runs only after iterateHandlers has returned, and this is returned so the call
     * can be chained.
     */
    public HandledEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((HandledEventHandler) handler).handle(this);
    }

}
