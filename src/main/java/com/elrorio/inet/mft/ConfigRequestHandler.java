/*
 * Receives a ReportsRequest with its event context and declares no checked RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigRequestHandler extends Request.RequestHandler {

    void handle(final ReportsRequest request, final EventContext ctx);

}
