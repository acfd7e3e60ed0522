/*
 * IOException for connection failures. The static connectionException factory returns its argument
 * unchanged when it is already one, and otherwise wraps it as the cause.
 */
package com.elrorio.util.net;

import java.io.IOException;

public class ConnectionException extends IOException {

    public static int connectionCounter;

    public static ConnectionException connectionException( Throwable t ) {
        return t instanceof ConnectionException ? (ConnectionException)t : new ConnectionException( t );
    }

    public ConnectionException() {
    }

    public ConnectionException( String message ) {
        super( message );
    }

    /**
     * The cause is attached with initCause after the message-only super call.
     */
    public ConnectionException( String message, Throwable cause ) {
        super( message );
        initCause( cause );
    }

    public ConnectionException( Throwable cause ) {
        initCause( cause );
    }
}
