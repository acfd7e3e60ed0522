/*
 * Request that calls handleNoOpRequest on its handler but reports false from accept, and whose
 * onNotHandled does nothing.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NoOpRequest implements Request<NoOpRequestHandler> {

    public boolean accept(NoOpRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNoOpRequest(this, context);
        return false;
    }

    /**
     * Left empty, so this request raises no RequestNotHandledException, unlike the other requests
     * here.
     */
    public void onNotHandled() throws RequestException {
    }
}
