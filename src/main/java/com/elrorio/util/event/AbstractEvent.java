package com.elrorio.util.event;

import java.util.List;

/**
 * Abstract Event.
 * <p>
 * Provides basic functionality to handle Events leaving only Event specific consume step to the Event itself.
 * @see Event
 * @see AbstractRequest
 */
public abstract class AbstractEvent {
    /**
     * Context this evant is attached to
     */
    protected final EventContext context;

    /**
     * Indicates whether this event was handled
     */
    protected boolean handled;

    /**
     * Create instance of Event with given context
     * @param context context to bind event to
     */
    public AbstractEvent(EventContext context) {
        this.context = context;
    }

    /**
     * Context this event is attached to
     * @return Context this event is attached to
     */
    public EventContext getContext() {
        return context;
    }

    /**
     * Is true if event was handled during posting to the context
     * @return true if this event was handled, otherwise false
     */
    protected boolean isHandled() {
        return handled;
    }

    /**
     * Should be called by subclasses when appropriate handler handled this event
     */
    protected void setHandled() {
        handled = true;
    }

    /**
     * Throws {@link HandleException} if this event wasn't handled durring posting to the context
     * @throws HandleException if event wasn't handled
     */
    protected void assertHandled() {
        if(!handled) {
            throw new HandleException(this);
        }
    }

    /**
     * Goes over all handlers attached to the context for this event and passes them to this event consume method
     * @see #accept
     */
    protected void iterateHandlers() {
        int breakFlag = Request.RequestException.breakRequested;
        List<EventHandler> handlers = context.getHandlers(this.getClass());
        if (handlers == null) {
            return;
        }
        for (int i = 0, size = handlers.size(); i < size; i++){
            accept(handlers.get(i));
            if (breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Consumes supplied handler.
     * @param handler handler to consume
     */
    protected abstract void accept(EventHandler handler);
    public static int breakRequested;
    public static int a, checkFlag, checkValue, controlCounter, controlFlag, count, counter, eventCount, eventCounter, flag,
            flagCounter, flowCounter, flowFlag, flowState, guardCount, guardCounter, guardFlag, mode, singlePassFlag, state;

}
