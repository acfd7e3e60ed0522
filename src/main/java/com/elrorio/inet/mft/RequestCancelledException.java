/*
 * A RequestException that carries the given request and has no cause.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class RequestCancelledException extends Request.RequestException {

    public RequestCancelledException(final Request request) {
        super(request);
    }
}
