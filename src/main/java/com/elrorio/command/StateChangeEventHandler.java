package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

/**
 * Declares the callback that receives a ScriptEvent with its EventSource and may throw
 * FSMException.
 */
public interface StateChangeEventHandler extends Event.HandlerBase {

    void handle(ScriptEvent event, EventSource source) throws FSMException;
}
