/*
 * Receives each EnabledRequest; EnabledRequest.accept casts its handler to this type before
 * calling it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EnabledRequestHandler extends Request.RequestHandler {

    void handleEnabledRequest(EnabledRequest request, EventContext context) throws Request.RequestException;
}
