/*
 * Callback invoked by NameRequest.accept with the request and its event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameRequestHandler extends Request.RequestHandler {
    void handleNameRequest(NameRequest nameRequest, EventContext eventContext) throws Request.RequestException;
}
