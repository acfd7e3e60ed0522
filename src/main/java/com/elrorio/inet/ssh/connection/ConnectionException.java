package com.elrorio.inet.ssh.connection;

/**
 * Thrown when the server refuses a request of the connection protocol (a channel open, a channel request), or the
 * connection fails.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
