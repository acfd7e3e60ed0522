/*
 * Handler interface whose single callback takes an AccountPasswordRequest and returns a boolean.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidationRequestHandler extends Request.RequestHandler {
    boolean handle(AccountPasswordRequest request, EventContext context) throws Request.RequestException;
}
