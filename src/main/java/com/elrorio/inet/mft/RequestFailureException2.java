package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;

public class RequestFailureException2 extends Request.RequestException {

    public RequestFailureException2(final Request request) {
        super(request);
    }

    public RequestFailureException2(final Request request, final String message) {
        super(request, message);
    }

    public RequestFailureException2(final Request request, final String message, final Throwable cause) {
        super(request, message, cause);
    }

    public RequestFailureException2(final Request request, final Throwable cause) {
        super(request, cause);
    }

}
