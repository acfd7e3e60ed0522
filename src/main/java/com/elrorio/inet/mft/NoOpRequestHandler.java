/*
 * Receives a no-op request with its event context; returns nothing and may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NoOpRequestHandler extends Request.RequestHandler {

    void handleNoOpRequest(NoOpRequest request, EventContext context) throws Request.RequestException;
}
