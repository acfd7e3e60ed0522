/*
 * Event carrying a text and a field index, handed to handlers that implement StatusEvent.Handler.
 */
package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying a text for a field of a status bar.
 */
public class StatusEvent extends AbstractEvent {
    private final String text;
    private final int field;

    public StatusEvent(EventContext context, String text, int field) {
        super(context);
        Assert.notNull(text);
        this.text = text;
        this.field = field;
    }

    public String getText() {
        return text;
    }

    public int getField() {
        return field;
    }

    /**
     * Delegates to iterateHandlers of AbstractEvent, which hands the event on through accept.
     */
    public void fire() {
        iterateHandlers();
    }

    /**
     * Each handler must implement Handler. Any other handler fails the cast with a
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(StatusEvent event);
    }
}
