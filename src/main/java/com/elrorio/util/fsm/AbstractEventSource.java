package com.elrorio.util.fsm;

import com.elrorio.util.Parameters;

import java.util.LinkedList;

/**
 * Event source that queues posted events and otherwise reads its own (external) events.
 */
public abstract class AbstractEventSource implements EventSource {

    private final LinkedList<Event> posted = new LinkedList<Event>();

    public void postEvent(Event event) throws FSMException {
        Parameters.assertNotNull(event);
        posted.addLast(event);
    }

    public Event nextEvent() throws FSMException {
        if (!posted.isEmpty()) {
            return posted.removeFirst();
        }
        try {
            Event event = nextExternalEvent();
            if (event == null) {
                throw new FSMException("no more events");
            }
            return event;
        } catch (FSMException e) {
            throw e;
        } catch (Exception e) {
            throw new FSMException(e);
        }
    }

    /**
     * @return the next event read by the source
     */
    protected abstract Event nextExternalEvent() throws Exception;

    @Override
    public String toString() {
        return "posted=" + posted;
    }
}
