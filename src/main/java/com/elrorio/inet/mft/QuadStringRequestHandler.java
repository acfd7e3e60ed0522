/*
 * Callback receiving a QuadStringRequest through handleSendEmail, which may throw
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface QuadStringRequestHandler extends Request.RequestHandler {
    public void handleSendEmail(QuadStringRequest request, EventContext context) throws Request.RequestException;
}
