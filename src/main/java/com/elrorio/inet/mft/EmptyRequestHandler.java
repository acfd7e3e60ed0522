/*
 * Callback that receives an EmptyRequest with its context and may throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmptyRequestHandler extends Request.RequestHandler {

    void handle(EmptyRequest request, EventContext context) throws Request.RequestException;

}
