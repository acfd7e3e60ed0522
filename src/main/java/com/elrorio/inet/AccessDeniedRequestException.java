package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * An authentication request was denied because of the client address.
 */
public class AccessDeniedRequestException extends Request.RequestException {

    public AccessDeniedRequestException(Request request, String message) {
        super(request, message);
    }
}
