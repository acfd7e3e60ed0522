/*
 * Event marking a group start; accept routes it to the ParseEventHandler overload of handle for
 * this type.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class GroupOpenEvent extends Event<ParseEventHandler> {
    @Override
    public void accept(final ParseEventHandler handler, final EventSource source) throws FSMException {
        handler.handle(this, source);
    }
}
