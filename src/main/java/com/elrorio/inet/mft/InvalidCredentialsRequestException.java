/*
 * Fails a request over invalid credentials. Each of its four constructors passes the request, with
 * an optional message and cause, straight to RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class InvalidCredentialsRequestException extends Request.RequestException {

    public InvalidCredentialsRequestException(final Request request) {
        super(request);
    }

    public InvalidCredentialsRequestException(final Request request, final String message) {
        super(request, message);
    }

    public InvalidCredentialsRequestException(final Request request, final String message, final Throwable cause) {
        super(request, message, cause);
    }

    public InvalidCredentialsRequestException(final Request request, final Throwable cause) {
        super(request, cause);
    }

}
