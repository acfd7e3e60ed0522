package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * This interface must be implemented by any object that wishes
 * to receive and respond to {@code DeleteReverseProxyRequest} events.
 *
 * @see DeleteReverseProxyRequest
 */
public interface DeleteReverseProxyRequestHandler extends Request.RequestHandler {
    /**
         * Upon receiving notification that a {@code DeleteReverseProxyRequest} event has
         * occurred, this method will be called to handle the event in a
         * manner appropriate to the handling object.
         *
         * @param event the event for which a notification is being issued
         * @param context the event context
         * @throws Request.RequestException if this event could not be handled
         */
    void handle(DeleteReverseProxyRequest event, EventContext context) throws Request.RequestException;
}
