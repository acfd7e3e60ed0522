package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * This interface must be implemented by any object that wishes
 * to receive and respond to {@code StringPairRequest3} events.
 *
 * @see StringPairRequest3
 */
public interface StringPairRequestHandler3 extends Request.RequestHandler {
    /**
         * Upon receiving notification that a {@code StringPairRequest3} event has
         * occurred, this method will be called to handle the event in a
         * manner appropriate to the handling object.
         *
         * @param event the event for which a notification is being issued
         * @param context the event context
         * @throws Request.RequestException if this event could not be handled
         */
    void handle(StringPairRequest3 event, EventContext context) throws Request.RequestException;
}
