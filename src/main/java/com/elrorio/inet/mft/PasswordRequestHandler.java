/*
 * Callback that PasswordRequest.accept calls with the username and password chars.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PasswordRequestHandler extends Request.RequestHandler {
	void handle(PasswordRequest request, EventContext context) throws Request.RequestException;
}
