package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * The licensed number of connections is reached.
 */
public class ConnectionLimitExceededException extends ConnectionRejectedException {

    public ConnectionLimitExceededException(Request request, String message) {
        super(request, message);
    }
}
