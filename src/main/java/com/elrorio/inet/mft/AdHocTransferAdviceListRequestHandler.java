/*
 * Callback for AdHocTransferAdviceListRequest that returns a boolean, which the request's accept
 * passes back unchanged.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AdHocTransferAdviceListRequestHandler extends Request.RequestHandler {
    boolean handle(AdHocTransferAdviceListRequest request, EventContext context);
}
