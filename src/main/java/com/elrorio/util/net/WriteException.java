/*
 * Checked ConnectionException subtype for failed writes; the constructors pass the message and
 * cause on unchanged.
 */
package com.elrorio.util.net;

/**
 * Failure to write to a connection.
 */
public class WriteException extends ConnectionException {

    public WriteException() {
    }

    public WriteException( String message ) {
        super( message );
    }

    public WriteException( String message, Throwable cause ) {
        super( message, cause );
    }

    public WriteException( Throwable cause ) {
        super( cause );
    }
}
