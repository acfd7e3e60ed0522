/*
 * Callback that receives a NamedActionRequest and its context and may throw
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedActionRequestHandler extends Request.RequestHandler {
    public void handle(NamedActionRequest request, EventContext context) throws Request.RequestException;
}
