/*
 * Checked exception for failed connect attempts. connectorException passes an existing
 * ConnectorException through unchanged and wraps any other throwable as the cause, which avoids
 * double wrapping.
 */
package com.elrorio.util.net;

public class ConnectorException extends Exception {

    public static ConnectorException connectorException( Throwable t ) {
        return t instanceof ConnectorException ? (ConnectorException)t : new ConnectorException( t );
    }

    public ConnectorException() {
    }

    public ConnectorException( String message ) {
        super( message );
    }

    public ConnectorException( String message, Throwable cause ) {
        super( message, cause );
    }

    public ConnectorException( Throwable t ) {
        super( t );
    }

}
