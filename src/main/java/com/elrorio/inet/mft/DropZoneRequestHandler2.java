/*
 * Handler contract for DomainRequest3: an implementation receives the request with its event
 * context and may fail with a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler2 extends Request.RequestHandler {

    void handleDomainRequest(DomainRequest3 request, EventContext context) throws Request.RequestException;

}
