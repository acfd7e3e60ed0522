/*
 * Callback invoked by ResourceRequest.accept with the request and its event context; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceRequestHandler3 extends Request.RequestHandler {
    void handleResourceRequest(ResourceRequest resourceRequest, EventContext eventContext) throws Request.RequestException;
}
