package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Notification event
 */
public class NotificationEvent extends AbstractEvent {

    //
    // Data
    //

    private final Set listeners  = new HashSet();

    //
    // Constructors
    //

	/**
	 * Creates instance.
	 */
    public NotificationEvent(EventContext context) {
        super(context);
    }

    //
    // Public methods
    //

    /**
     * Adds connection context listener.
     * @param listener context listener to add, non-null
     */
    public void addListener(ConnectionContext listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    /**
     * Fires event.
     */
    public void fire() {
        iterateHandlers();
    }

    // Overrides
    @Override
    protected void accept(EventHandler handler) {
        ((EventHandlerCallback)handler).onEvent(this);
    }

}
