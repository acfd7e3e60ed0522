package com.elrorio.inet.ssh.connection;

import java.io.IOException;

/**
 * Thrown when the server refuses a request of the connection protocol (a channel open, a channel request), or the
 * connection fails.
 */
public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
