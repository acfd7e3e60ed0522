/*
 * A request with no data that passes itself to a ConnectionRequestHandler, then returns false from
 * accept even after the handler runs. onNotHandled is empty, so that outcome raises no error.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class UnhandledRequest implements Request<ConnectionRequestHandler> {

    @Override
    public boolean accept(final ConnectionRequestHandler handler, final EventContext eventContext)
            throws RequestException {
        handler.handleUnhandledRequest(this, eventContext);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {}
}
