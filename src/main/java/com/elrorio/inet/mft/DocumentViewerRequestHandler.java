/*
 * Callback that DocumentViewerRequest.accept calls; it may throw RequestException to stop the
 * request.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DocumentViewerRequestHandler extends Request.RequestHandler {
	void handle(DocumentViewerRequest request, EventContext context) 
		throws Request.RequestException;
}
