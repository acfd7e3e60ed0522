/*
 * Callback receiving an IntegerRequest; IntegerRequest.accept returns false after calling it,
 * whatever it does.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface IntegerRequestHandler extends Request.RequestHandler {

    void handleIntegerRequest(IntegerRequest request, EventContext context) throws Request.RequestException;
}
