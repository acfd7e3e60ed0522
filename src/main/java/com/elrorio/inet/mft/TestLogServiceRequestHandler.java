/*
 * Handles a TestLogServiceRequest within its event context, returning a boolean result or failing
 * with a request exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TestLogServiceRequestHandler extends Request.RequestHandler {
    public boolean handle(TestLogServiceRequest request, EventContext context) throws Request.RequestException;
}
