package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * A connection check refused a connection: too many connections, in all or from one address.
 */
public class RequestRejectedException extends ConnectionRejectedException {

    public RequestRejectedException(Request request, String message) {
        super(request, message);
    }
}
