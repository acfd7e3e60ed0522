/*
 * Callback that receives a KeyValueRequest with its context and may throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyValueRequestHandler extends Request.RequestHandler {

    void handle(KeyValueRequest request, EventContext context) throws Request.RequestException;

}
