/*
 * Callback that WebConfigurationRequest.accept calls; it declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebConfigurationRequestHandler extends Request.RequestHandler {
	void handleInfoRequest(WebConfigurationRequest request, EventContext context);
}
