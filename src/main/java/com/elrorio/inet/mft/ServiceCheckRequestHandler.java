/*
 * Receives a ServiceCheckRequest with its event context through handleServiceCheckRequest; may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceCheckRequestHandler extends Request.RequestHandler {

    void handleServiceCheckRequest(ServiceCheckRequest request, EventContext context) throws Request.RequestException;
}
