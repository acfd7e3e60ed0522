/*
 * Callback that takes a ServiceEvent with its context and may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceEventHandler extends Request.RequestHandler {
	void handleThemeRequest(ServiceEvent event, EventContext context) throws Request.RequestException;
}
