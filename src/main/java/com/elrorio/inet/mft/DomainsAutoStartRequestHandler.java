/*
 * Callback for a DomainsAutoStartRequest, named handleGetDomainsAutoStart and declaring no checked
 * exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartRequestHandler extends Request.RequestHandler {
    public void handleGetDomainsAutoStart(DomainsAutoStartRequest request, EventContext context);
}
