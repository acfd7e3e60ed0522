/*
 * Callback that SelfRegistrationRequest3.accept invokes with the request and event context; it may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SelfRegistrationRequestHandler3 extends Request.RequestHandler {

    void handle(SelfRegistrationRequest3 request, EventContext context) throws Request.RequestException;

}
