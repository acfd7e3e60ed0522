/*
 * Carries no data of its own. accept casts the handler to EnabledRequestHandler and reports the
 * request handled, and an unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EnabledRequest implements Request<Request.RequestHandler> {


    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((EnabledRequestHandler) handler).handleEnabledRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
