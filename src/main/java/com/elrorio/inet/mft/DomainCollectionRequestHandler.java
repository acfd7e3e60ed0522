/*
 * Callback that receives a DomainCollectionRequest under the name handleGetDomains, declaring no
 * checked exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainCollectionRequestHandler extends Request.RequestHandler {
    public void handleGetDomains(DomainCollectionRequest request, EventContext context);
}
