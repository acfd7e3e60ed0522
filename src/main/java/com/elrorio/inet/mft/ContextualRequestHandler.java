/*
 * Request handler whose single method takes a DomainRequest with its EventContext and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContextualRequestHandler extends Request.RequestHandler {

	public void handleCreateDomain(DomainRequest domainRequest, EventContext eventContext) throws Request.RequestException;
	
}
