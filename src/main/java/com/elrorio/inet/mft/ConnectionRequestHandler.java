/*
 * Handler interface with a single callback taking an UnhandledRequest and the event context, which
 * may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConnectionRequestHandler extends Request.RequestHandler {
    void handleUnhandledRequest(UnhandledRequest request, EventContext context) throws Request.RequestException;
}
