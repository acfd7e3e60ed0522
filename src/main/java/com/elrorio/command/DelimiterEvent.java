/*
 * Event signalling a delimiter; accept routes it to the TransferEventHandler overload of handle
 * that takes a DelimiterEvent.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class DelimiterEvent extends Event<TransferEventHandler> {
    @Override
    public void accept(final TransferEventHandler handler, final EventSource source) throws FSMException {
        handler.handle(this, source);
    }
}
