/*
 * Request handler taking a NameValueRequest and its EventContext, allowed to throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler extends Request.RequestHandler {
	
	public void handle(NameValueRequest request, EventContext context) throws Request.RequestException;

}
