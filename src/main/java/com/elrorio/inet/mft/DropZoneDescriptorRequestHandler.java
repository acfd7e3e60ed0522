/*
 * Receives each DropZoneDescriptorRequest dispatched to it and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneDescriptorRequestHandler extends Request.RequestHandler {

    void handle(DropZoneDescriptorRequest request, EventContext context) throws Request.RequestException;
}
