/*
 * Handler side of PassiveRequest: receives the request with its EventContext and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PassiveRequestHandler extends Request.RequestHandler {
	
	public void handlePassiveRequest(PassiveRequest passiveRequest, EventContext eventContext) throws Request.RequestException;
	
}
