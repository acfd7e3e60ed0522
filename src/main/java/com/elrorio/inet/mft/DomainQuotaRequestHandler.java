/*
 * Callback that receives a DomainQuotaRequest with its context and may throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainQuotaRequestHandler extends Request.RequestHandler {

    void handle(DomainQuotaRequest request, EventContext context) throws Request.RequestException;
    
}
