package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContextualRequestHandler extends Request.RequestHandler {

	public void handle27(DomainRequest domainRequest, EventContext eventContext) throws Request.RequestException;
	
}
