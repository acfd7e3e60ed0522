/*
 * Passes a name to a DirectoryRequestHandler. Dispatch reports it handled, and an unhandled
 * request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameRequest2 implements Request<DirectoryRequestHandler> {

    private final String name;

    public NameRequest2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean accept(DirectoryRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
