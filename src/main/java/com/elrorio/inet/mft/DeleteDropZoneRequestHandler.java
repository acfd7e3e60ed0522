/*
 * Callback that DeleteDropZoneRequest.accept calls with the request and its event context; it may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DeleteDropZoneRequestHandler extends Request.RequestHandler {
    void handleStringPairRequest(DeleteDropZoneRequest stringPairRequest, EventContext eventContext) throws Request.RequestException;
}
