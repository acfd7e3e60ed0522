/*
 * Handler for the state machine's group-close events, called with the event's source.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface EndHandler extends Event.HandlerBase {
    void onGroupClose(GroupCloseEvent event, EventSource source) throws FSMException;
}
