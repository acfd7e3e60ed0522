/*
 * A logout request carrying the session's ConnectionContext. accept hands the request to a
 * Handler, whose boolean result is passed back to the caller. When no handler takes the request,
 * onNotHandled raises RequestNotHandledException.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LogoutRequest implements Request<LogoutRequest.Handler> {

	private ConnectionContext session;
	
	public LogoutRequest(ConnectionContext session) {
		Assert.notNull(session);
		this.session = session;
	}
	
	public ConnectionContext getSession() {
		return session;
	}
	
	public boolean accept(Handler handler, EventContext context) throws RequestException {
		return handler.handle(this, context);
	}
	
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public static interface Handler extends RequestHandler {
		boolean handle(LogoutRequest request, EventContext context);
	}

}
