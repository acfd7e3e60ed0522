/*
 * Callback that receives an AccountTemplatesRequest from its accept method, together with the
 * current event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountTemplatesRequestHandler extends Request.RequestHandler {

    void handle(AccountTemplatesRequest request, EventContext context) throws Request.RequestException;
}
