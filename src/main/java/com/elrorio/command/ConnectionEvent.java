/*
 * An event that hands itself and its source to a ConnectionEventHandler. A handler failure
 * propagates as an FSMException.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class ConnectionEvent extends Event<ConnectionEventHandler> {

    @Override
    public void accept(ConnectionEventHandler handler, EventSource source) throws FSMException {
        handler.handle(this, source);
    }
}
