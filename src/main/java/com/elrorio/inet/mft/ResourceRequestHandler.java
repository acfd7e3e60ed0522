/*
 * Receives a ResourceRequest2 with its event context; returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceRequestHandler extends Request.RequestHandler {

    void handle(ResourceRequest2 request, EventContext context) throws Request.RequestException;
}
