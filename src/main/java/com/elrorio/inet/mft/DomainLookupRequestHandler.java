/*
 * Gets each DomainLookupRequest; setDomain on that request is where the domain it finds goes.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainLookupRequestHandler extends Request.RequestHandler {

    void handleGetDomain(DomainLookupRequest request, EventContext context) throws Request.RequestException;
}
