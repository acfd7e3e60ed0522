package com.elrorio.util.fsm;

/**
 * Source of the events of a finite state machine. Events posted by states come before the next event of the source.
 */
public interface EventSource {

    /**
     * Queues an event; posted events are taken in the order they were posted.
     */
    void postEvent(Event event) throws FSMException;

    /**
     * @return the next posted event, or else the next event of the source
     */
    Event nextEvent() throws FSMException;
}
