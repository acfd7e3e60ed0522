/*
 * Handler side of HandlerRequest dispatch; a HandlingException thrown by handle propagates out of
 * HandlerRequest.accept.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestEventHandler extends Request.RequestHandler {
    void handle(HandlerRequest state, EventContext context) throws HandlingException;
}
