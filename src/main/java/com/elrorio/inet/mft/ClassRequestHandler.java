/*
 * Callback invoked by ClassRequest.accept with the request and its event context; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ClassRequestHandler extends Request.RequestHandler {
    void handleClassRequest(ClassRequest classRequest, EventContext eventContext) throws Request.RequestException;
}
