/*
 * Declares the callback that receives a ConnectionEvent with its EventSource and may throw
 * FSMException.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface ConnectionEventHandler extends Event.HandlerBase {

    void handle(ConnectionEvent event, EventSource source) throws FSMException;
}
