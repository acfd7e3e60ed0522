/*
 * Field-less request that calls handlePassiveRequest and returns false; onNotHandled is empty, so
 * an unhandled request raises nothing.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PassiveRequest implements Request<PassiveRequestHandler> {
	
	public boolean accept(PassiveRequestHandler handler, EventContext context) throws RequestException {
		handler.handlePassiveRequest(this, context);
		
		return false;
	}

	public void onNotHandled() throws RequestException {}

}
