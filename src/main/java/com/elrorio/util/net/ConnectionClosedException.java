package com.elrorio.util.net;

/**
 * Thrown when the peer has closed the connection (the end of its input was reached).
 */
public class ConnectionClosedException extends ConnectionException {

    public ConnectionClosedException() {
    }

    public ConnectionClosedException( String message ) {
        super( message );
    }
}
