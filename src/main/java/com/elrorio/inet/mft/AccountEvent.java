/*
 * Event carrying an account name; fire runs the handlers, then asserts that the event was handled,
 * and returns the event itself so a call can be chained.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountEvent extends AbstractEvent {

    private final String name;

    public AccountEvent(EventContext context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public AccountEvent fire() {
        iterateHandlers();
        // Runs only after every handler has been iterated.
        assertHandled();
        return this;
    }

    /**
     * Each handler must be a DeleteGroupHandler, or the cast throws ClassCastException; it
     * receives the event through onAccountEvent.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((DeleteGroupHandler) handler).onAccountEvent(this);
    }
}
