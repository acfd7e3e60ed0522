/*
 * Event routed to ParserStateHandler.handle; Tokenizer's handler for it does nothing, so it is
 * dropped there.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class IgnoredEvent extends Event<ParserStateHandler> {
    @Override
    public void accept(final ParserStateHandler handler, final EventSource source) throws FSMException {
        handler.handle(this, source);
    }
}
