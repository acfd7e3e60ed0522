/*
 * Handler interface whose single callback takes a ResourcePoolRequest and the event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler extends Request.RequestHandler {
    void handle(ResourcePoolRequest request, EventContext context) throws Request.RequestException;
}
