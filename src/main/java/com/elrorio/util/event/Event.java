package com.elrorio.util.event;

/**
 * Base interface describing behavior of events and handlers for these events.
 * <p/>
 * This interface provides following general meaning of event and handler.
 * <p/>
 * After object happens in the context it can notify(post event) interested parties(handlers) that some action happened.
 * <p/>
 * Interested parties are interested only in some type of events that can be posted to them. Every handler that
 * should be called by context has to be registered with the context as handling handler of an event.
 *
 * <p>Handler's are processed in order they were passed to context.<p>
 * <p>You can find more information about handlers/events in {@link EventContext#attach(EventHandler, Class)}.<p>
 * @see Request
 * @see EventHandler
 * @see EventContext
 * @see EventContext#post(Event)
 * @see EventContext#attach(EventHandler, Class)
 */
public interface Event<H extends Event.EventHandler> {
    /**
     * Called by context to process specified handler ("consume event "). This method is called when posting occurs.
     *
     * @param handler handler to call
     * @param context context this event belongs to
     */
    void accept(H handler, EventContext context);

    /**
     * Base interface which marks interested party.
     * <p>Handlers are processed in the order they were passed to context.<p>
     * <p>You can find more information about handlers/events in {@link EventContext#attach(EventHandler, Class)}.<p>
     * @see Event
     * @see EventContext
     * @see EventContext#post(Event)
     * @see EventContext#attach(EventHandler, Class)
     */
    interface EventHandler {
    
    }
}
