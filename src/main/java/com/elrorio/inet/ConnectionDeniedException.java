package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * A connection check refused the client address.
 */
public class ConnectionDeniedException extends AccessDeniedException {

    public ConnectionDeniedException(Request request, String message) {
        super(request, message);
    }
}
