/*
 * Handler interface whose single callback takes a PublicKeyRequest and the event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProfileRequestHandler extends Request.RequestHandler {
    void handle(PublicKeyRequest request, EventContext context) throws Request.RequestException;
}
