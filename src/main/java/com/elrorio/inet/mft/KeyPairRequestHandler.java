/*
 * Callback that receives a KeyPairRequest with its event context and may throw
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyPairRequestHandler extends Request.RequestHandler {
    public void handle(KeyPairRequest request, EventContext context) throws Request.RequestException;
}
