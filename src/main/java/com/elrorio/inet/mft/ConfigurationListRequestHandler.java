package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * This interface must be implemented by any object that wishes
 * to receive and respond to {@code ConfigurationListRequest} events.
 *
 * @see ConfigurationListRequest
 */
public interface ConfigurationListRequestHandler extends Request.RequestHandler {
    /**
         * Upon receiving notification that a {@code ConfigurationListRequest} event has
         * occurred, this method will be called to handle the event in a
         * manner appropriate to the handling object.
         *
         * @param event the event for which a notification is being issued
         * @param context the event context
         */
    void handle(ConfigurationListRequest event, EventContext context);
}
