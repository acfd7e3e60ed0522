/*
 * Field-less request that calls deleteState on a BareRequestHandler and returns true; if no
 * handler takes it, onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class BareRequest implements Request<BareRequestHandler> {
	
	public boolean accept(BareRequestHandler handler, EventContext context) throws RequestException {
		handler.deleteState(this, context);
		
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
}
