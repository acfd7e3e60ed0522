/*
 * Callback for ServiceLifecycleRequest that returns a boolean, which the request's accept passes
 * back unchanged.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceLifecycleRequestHandler extends Request.RequestHandler {
    public boolean handle(ServiceLifecycleRequest request, EventContext context) throws Request.RequestException;
}
