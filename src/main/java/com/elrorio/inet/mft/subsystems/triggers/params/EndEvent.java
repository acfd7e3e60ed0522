/*
 * Marks that parsing is finished. Both states post it after flushing their last part, and the
 * transition table maps it from either state to the end state.
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class EndEvent extends Event<EndEvent.Handler> {

    public void accept(Handler handler, EventSource source) throws FSMException {
        handler.handle(this, source);
    }

    public interface Handler extends com.elrorio.util.fsm.Event.HandlerBase {

        void handle(EndEvent event, EventSource source) throws FSMException;
    }
}
