package com.elrorio.inet.connection;

/**
 * Signals that a socket connection could not be opened or closed.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
