/*
 * Request with no payload: accept only signals an EmptyRequestHandler with the context, and
 * onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EmptyRequest implements Request<EmptyRequestHandler> {
    
    public boolean accept(EmptyRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
