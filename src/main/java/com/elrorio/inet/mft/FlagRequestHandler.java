/*
 * Callback that FlagRequest.accept calls to fill in the enabled field.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FlagRequestHandler extends Request.RequestHandler {
	void reportStatus(FlagRequest request, EventContext context) throws Request.RequestException;
}
