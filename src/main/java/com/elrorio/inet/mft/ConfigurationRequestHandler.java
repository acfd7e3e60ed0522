/*
 * Receives each ConfigurationRequest with the dispatching EventContext and may throw
 * RequestException to signal failure.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationRequestHandler extends Request.RequestHandler {
	
	public void handle(ConfigurationRequest request, EventContext eventContext) throws Request.RequestException;
	
}
