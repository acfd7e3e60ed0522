package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface SourceEventHandler extends Event.HandlerBase {

    /**
     * Handles the given event.
     *
     * @param event  instance
     * @param source related to event
     */
    void handle(PartialLiteralEvent event, EventSource source) throws FSMException;
}
