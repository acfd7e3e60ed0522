package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface ParserStateHandler extends Event.HandlerBase {

    /**
     * Handles IgnoredEvent instances.
     *
     * @param event IgnoredEvent instance
     * @param source related event source
     */
    void handle(IgnoredEvent event, EventSource source) throws FSMException;
}
