/*
 * Receives a SelfRegistrationRequest with its EventContext; its handle method declares no checked
 * exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SelfRegistrationRequestHandler extends Request.RequestHandler {

    public void handle(SelfRegistrationRequest request, EventContext eventContext);
    
}
