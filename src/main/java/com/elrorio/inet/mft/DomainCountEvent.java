/*
 * Carries a fixed integer count to a handler that must implement DomainCountEventHandler. Dispatch
 * reports the request handled, and a request no handler takes throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainCountEvent implements Request<Request.RequestHandler> {

    private final int count;

    public DomainCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * The request is typed for any RequestHandler, so the cast below is the only type check: a
     * handler of another type throws ClassCastException.
     */
    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((DomainCountEventHandler) handler).handleDomainCountRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
