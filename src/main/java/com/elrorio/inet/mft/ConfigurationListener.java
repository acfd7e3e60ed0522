/*
 * Handler called with a ServiceStopRequest and its context; it returns a boolean and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationListener extends Request.RequestHandler {

    boolean handle(ServiceStopRequest request, EventContext context) throws Request.RequestException;
}
