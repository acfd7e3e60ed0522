/*
 * Applies a FailoverRequest carrying a configuration update, and may fail it with
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FailoverRequestHandler extends Request.RequestHandler {
    void handleConfigurationUpdate(FailoverRequest request, EventContext context) throws Request.RequestException;
}
