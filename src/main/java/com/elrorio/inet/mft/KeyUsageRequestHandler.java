/*
 * Sets the flag on each KeyUsageRequest it receives; the method declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyUsageRequestHandler extends Request.RequestHandler {
    void handleFlagRequest(KeyUsageRequest flagRequest, EventContext eventContext);
}
