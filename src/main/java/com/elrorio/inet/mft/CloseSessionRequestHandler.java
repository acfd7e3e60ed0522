/*
 * Callback that SessionCloseRequest.accept calls; it may throw RequestException to stop the
 * request.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface CloseSessionRequestHandler extends Request.RequestHandler {
	void handleCloseSession(SessionCloseRequest cancelRequest, EventContext context)
			throws Request.RequestException;
}
