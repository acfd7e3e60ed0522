package com.elrorio.inet;

import com.elrorio.util.event.Request;

/**
 * A request handler denied access, as to a domain or outside the allowed hours.
 */
public class AccessDeniedException extends Request.RequestException {

    public AccessDeniedException(Request request, String message) {
        super(request, message);
    }
}
