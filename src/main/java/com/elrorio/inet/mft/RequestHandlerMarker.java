/*
 * Receives a ListEntriesRequest with its event context; returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestHandlerMarker extends Request.RequestHandler {

    void handle(ListEntriesRequest request, EventContext context) throws Request.RequestException;
}
