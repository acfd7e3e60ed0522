/*
 * Carries a key and a value, neither checked for null, to a BlockAddressRequestHandler: accept
 * calls handle and returns true, and if no handler takes the request, onNotHandled throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class BlockAddressRequest implements Request<BlockAddressRequestHandler> {

    private final String key;
    private final String value;

    public BlockAddressRequest(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean accept(BlockAddressRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
