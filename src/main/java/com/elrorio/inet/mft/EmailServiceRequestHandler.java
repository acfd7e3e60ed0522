/*
 * Callback that receives an EmailServiceRequest as handleSendTestEmail and may throw
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmailServiceRequestHandler extends Request.RequestHandler {
    public void handleSendTestEmail(EmailServiceRequest request, EventContext context) throws Request.RequestException;
}
