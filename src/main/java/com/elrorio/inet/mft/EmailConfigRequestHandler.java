/*
 * Callback that applies an EmailConfigRequest with its event context; a failure surfaces as a
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmailConfigRequestHandler extends Request.RequestHandler {

    void handleSetConfiguration(final EmailConfigRequest request, final EventContext ctx) throws Request.RequestException;

}
