/*
 * Callback invoked by ServiceListRequest.accept; unlike ClassRequestHandler it declares no checked
 * exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceListRequestHandler extends Request.RequestHandler {
    void handleServiceListRequest(ServiceListRequest serviceListRequest, EventContext eventContext);
}
