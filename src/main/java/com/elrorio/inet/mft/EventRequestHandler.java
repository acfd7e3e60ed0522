/*
 * Handler contract for ServerRequest whose callback returns a boolean to its caller.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EventRequestHandler extends Request.RequestHandler {

    boolean handle(ServerRequest request, EventContext context);

}
