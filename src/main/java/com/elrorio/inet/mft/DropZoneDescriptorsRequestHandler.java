/*
 * Callback that DropZoneDescriptorsRequest.accept calls with itself and the event context;
 * implementations may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneDescriptorsRequestHandler extends Request.RequestHandler {

    void handle(DropZoneDescriptorsRequest request, EventContext context) throws Request.RequestException;

}
