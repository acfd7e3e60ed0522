package com.elrorio.inet.pop;

/**
 * Signals a failed POP exchange: a network error or an error reply of the server.
 */
public class PopException extends Exception {

    public PopException(String message) {
        super(message);
    }

    public PopException(String message, Throwable cause) {
        super(message, cause);
    }
}
