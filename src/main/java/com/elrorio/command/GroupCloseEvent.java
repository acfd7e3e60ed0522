/*
 * Event marking the end of a group; accept calls the handler's onGroupClose, which in Tokenizer
 * flushes its buffer.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class GroupCloseEvent extends Event<EndHandler> {
    public GroupCloseEvent() {
        super();
    }

    @Override
    public void accept(final EndHandler handler, final EventSource source) throws FSMException {
        handler.onGroupClose(this, source);
    }
}
