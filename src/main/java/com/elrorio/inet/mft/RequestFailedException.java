/*
 * A RequestException that carries the failing request together with the Throwable that caused the
 * failure.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class RequestFailedException extends Request.RequestException {

    public RequestFailedException(final Request request, final Throwable cause) {
        super(request, cause);
    }

}
