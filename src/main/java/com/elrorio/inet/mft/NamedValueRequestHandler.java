/*
 * Request handler whose single method takes a KickUserRequest and its EventContext, and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedValueRequestHandler extends Request.RequestHandler {

    public void handleNamedValueRequest(KickUserRequest request, EventContext eventContext) throws Request.RequestException;
        

}
