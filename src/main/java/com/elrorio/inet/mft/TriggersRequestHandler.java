/*
 * Handler interface with one callback taking a TriggersRequest and the event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TriggersRequestHandler extends Request.RequestHandler {
    void handle(TriggersRequest request, EventContext context) throws Request.RequestException;
}
