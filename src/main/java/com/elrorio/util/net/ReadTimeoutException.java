package com.elrorio.util.net;

/**
 * Thrown by a read operation when the network connection has timed out.
 *
 */
public class ReadTimeoutException extends ConnectionException {

    public ReadTimeoutException() {
    }

    public ReadTimeoutException(String message) {
        super(message);
    }

    public ReadTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadTimeoutException(Throwable cause) {
        super(cause);
    }

}
