package com.elrorio.util.fsm;

/**
 * Event of a finite state machine; the state the machine enters on the event handles it.
 *
 * @param <H> type of the handler (the state) of the event
 */
public abstract class Event<H extends Event.HandlerBase> {

    /**
     * Hands the event to its handler.
     */
    public abstract void accept(H handler, EventSource source) throws FSMException;

    /**
     * Base of the handler interfaces of events.
     */
    public interface HandlerBase {
    }
}
