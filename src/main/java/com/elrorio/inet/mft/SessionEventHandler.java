/*
 * Callback that takes a SessionEvent with its context and may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionEventHandler extends Request.RequestHandler {
	void handle(SessionEvent event, EventContext context) throws Request.RequestException;
}
