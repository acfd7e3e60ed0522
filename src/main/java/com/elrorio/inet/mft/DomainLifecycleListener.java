/*
 * Handles a DomainServiceRequest and returns a boolean to its caller; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainLifecycleListener extends Request.RequestHandler {

    boolean handle(DomainServiceRequest request, EventContext context) throws Request.RequestException;
}
