/*
 * Contract for StringRequest handlers; the boolean result tells the request whether this handler
 * took it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringRequestHandler extends Request.RequestHandler {

    boolean handle(StringRequest request, EventContext context) throws Request.RequestException;
}
