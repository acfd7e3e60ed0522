/*
 * Callback that ConvertDocumentRequest.accept reaches by casting; an implementation can store its
 * result on the request through setDocument.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConvertDocumentRequestHandler extends Request.RequestHandler {

    void handle(ConvertDocumentRequest request, EventContext context) throws Request.RequestException;
}
