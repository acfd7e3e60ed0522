/*
 * Callback that receives a PathAccountRequest with its context and may throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PathRequestHandler extends Request.RequestHandler {

    void handle(PathAccountRequest request, EventContext context) throws Request.RequestException;
    
}
