/*
 * Receives a SelfRegistrationSubmitRequest with its event context; returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SelfRegistrationSubmitHandler extends Request.RequestHandler {

    void handle(SelfRegistrationSubmitRequest request, EventContext context) throws Request.RequestException;
}
