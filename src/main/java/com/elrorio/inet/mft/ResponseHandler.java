/*
 * Callback that receives a WebThemeRequest and its event context through handleResponse; it may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResponseHandler extends Request.RequestHandler {
    void handleResponse(WebThemeRequest webThemeRequest, EventContext eventContext) throws Request.RequestException;
}
