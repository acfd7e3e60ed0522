/*
 * Callback that receives an AutoStartRequest, with its EventContext, when the request's accept
 * dispatches to it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AutoStartRequestHandler extends Request.RequestHandler {

    void handleSetDomainsAutoStart(AutoStartRequest request, EventContext context);

}
