/*
 * Callback that BlockAddressRequest.accept calls with the request and its context; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface BlockAddressRequestHandler extends Request.RequestHandler {

    void handle(BlockAddressRequest request, EventContext context) throws Request.RequestException;
}
