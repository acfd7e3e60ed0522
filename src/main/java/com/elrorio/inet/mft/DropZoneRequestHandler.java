/*
 * Receives each dispatched DropZoneRequest with its EventContext and may signal failure with a
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler extends Request.RequestHandler {
	
	public void handle(DropZoneRequest request, EventContext eventContext) throws Request.RequestException;

}
