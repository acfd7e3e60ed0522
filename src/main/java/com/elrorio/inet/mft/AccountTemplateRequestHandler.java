/*
 * Callback that receives an AccountTemplateRequest with its event context and may fail with
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountTemplateRequestHandler extends Request.RequestHandler {
    public void handle(AccountTemplateRequest request, EventContext context) throws Request.RequestException;
}
