/*
 * Delivers a stop notification to each handler the inherited iteration visits; accept casts every
 * handler to the nested Handler and passes it this event.
 */
package com.elrorio.util.application;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ApplicationStoppedEvent extends AbstractEvent {

    public ApplicationStoppedEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        iterateHandlers();
    }

    /**
     * A handler that does not implement the nested Handler causes a ClassCastException here.
     */
    @Override protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ApplicationStoppedEvent event);
    }
}
