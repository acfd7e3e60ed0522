/*
 * Callback that UriRequest.accept invokes with the request and event context; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface UriRequestHandler extends Request.RequestHandler {

    void handleUriRequest(UriRequest request, EventContext context) throws Request.RequestException;

}
