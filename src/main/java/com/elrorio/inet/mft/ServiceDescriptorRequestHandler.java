/*
 * Callback that receives a ServiceDeleteRequest with its EventContext and reports through its
 * boolean result whether it took the request.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler extends Request.RequestHandler {

    boolean handle(ServiceDeleteRequest request, EventContext context) throws Request.RequestException;
}
