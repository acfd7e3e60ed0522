/*
 * Receives each FindDropZoneRequest and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FindDropZoneHandler extends Request.RequestHandler {

    void handle(FindDropZoneRequest request, EventContext context) throws Request.RequestException;
}
