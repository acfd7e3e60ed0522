/*
 * Callback through which a handler receives an AccountDateUriRequest and its event context, and
 * may fail with Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountDateUriRequestHandler extends Request.RequestHandler {
    public void handle(AccountDateUriRequest request, EventContext context) throws Request.RequestException;
}
