/*
 * Handler callback that takes a StopDomainRequest with its context and declares no checked
 * exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountEventHandler extends Request.RequestHandler {
    void handle(StopDomainRequest event, EventContext context);
}
