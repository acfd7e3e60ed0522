/*
 * Callback that IntegerFlagsRequest.accept calls; it declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface IntegerFlagsRequestHandler extends Request.RequestHandler {
	void handle(IntegerFlagsRequest request, EventContext context);

}
