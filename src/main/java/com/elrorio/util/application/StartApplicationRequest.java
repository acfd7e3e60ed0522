/*
 * Runs a start request past the handlers the inherited iteration visits, each reached through the
 * nested Handler interface, and then checks for errors.
 */
package com.elrorio.util.application;

import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StartApplicationRequest extends AbstractRequest {

    public static int startCount;

    public StartApplicationRequest(EventContext context) {
        super(context);
    }

    public void fire() throws AbstractRequest.RequestException {
        iterateHandlers();
        // Placed after iteration so that all handlers run before any RequestException can leave
        // fire.
        assertNoErrors();
    }

    /**
     * A handler of any other type makes this cast throw ClassCastException.
     */
    @Override protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(StartApplicationRequest request);
    }
}
