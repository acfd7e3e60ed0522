package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * An event carrying a text value.
 *
 * @see TransferEventHandler#handle41(StringEvent)
 */
public final class StringEvent extends AbstractEvent {
    /**
         * Holds the text passed to handlers of this event.
         */
    private final String text;

    /**
         * Creates a new event with the specified text and a context to notify handlers through.
         * @param context the context to notify handlers through
         * @param text the text passed to handlers
         */
    public StringEvent(EventContext context, String text) {
        super(context);
        Assert.notNull(text);
        this.text = text;
    }

    /**
         * Gets the text of this event.
         * @return a {@code String}
         */
    public String getText() {
        return text;
    }

    /**
         * @see AbstractEvent#setHandled()
         */
    public void setHandled() {
        super.setHandled();
    }

    /**
         * Fires this event to handlers registered in this event's context.
         * @return this event
         * @exception HandleException if any handler threw an exception
         */
    public StringEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((TransferEventHandler)handler).deleteAccount(this);
    }
}
