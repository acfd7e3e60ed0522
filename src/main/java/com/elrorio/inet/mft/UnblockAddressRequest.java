/*
 * Request that names an address entry to unblock and hands it to an UnblockAddressRequestHandler.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class UnblockAddressRequest implements Request<UnblockAddressRequestHandler> {

    private final String name;

    public UnblockAddressRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean accept(UnblockAddressRequestHandler handler, EventContext context) throws RequestException {
        // Returns true once the handler returns normally, and an untaken request throws
        // RequestNotHandledException.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
