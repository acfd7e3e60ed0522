package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * A connection check refused a connection, as when too many are open.
 */
public class ConnectionRejectedException extends Request.RequestException {

    public ConnectionRejectedException() {
        super(null);
    }

    public ConnectionRejectedException(Request request, String message) {
        super(request, message);
    }
}
