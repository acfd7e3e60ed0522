package com.elrorio.inet.ftp;

import com.elrorio.util.event.Request;

/**
 * Thrown when a handler could not serve a request of an FTP session (for example when no data connection could be
 * opened for a transfer).
 */
public class HandlingException extends Request.RequestException {

    public HandlingException(Request request) {
        super(request);
    }

    public HandlingException(Request request, Throwable cause) {
        super(request, cause);
    }
}
