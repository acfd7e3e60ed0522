/*
 * Callback that handles a ServiceUpdateRequest and returns whether it did; the request's accept
 * passes this value on.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceUpdateRequestHandler extends Request.RequestHandler {

    boolean handle(final ServiceUpdateRequest request, final EventContext ctx) throws Request.RequestException;

}
