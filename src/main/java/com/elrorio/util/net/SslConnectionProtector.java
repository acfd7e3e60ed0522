package com.elrorio.util.net;

import javax.net.ssl.SSLContext;

/**
 * SSL Connection protection capability.
 *
 */


public interface SslConnectionProtector<C extends Connection> {

    /**
     * Protects <code>connection</code> using <code>context</code>.
     * @param connection connection to protect
     * @param context SSL context to use in protecting this connection
     * @param enabledCipherSuites names of SSL cipher suites that are to be enabled for use on this connection
     * @param enabledProtocols names of SSL protocols that are to be enabled for use on this connection
     * @param enableSessionCreation whether creation of new SSL sessions is allowed for use on this connection
     * @param needClientAuth whether client authentication is required for use on this connection
     * @return a protected version of this connection
     * @throws OperationException on an underlying SSL error
     */
    public C protect(C connection, SSLContext context, String[] enabledCipherSuites,
                     String[] enabledProtocols, boolean enableSessionCreation, boolean needClientAuth)
            throws OperationException;

    /**
     * Unprotects <code>connection</code>.
     * @param connection connection to unprotect
     * @return an unprotected version of this connection
     * @throws OperationException on an underlying SSL error
     */
    public C unprotect(C connection) throws OperationException;

    /**
     * An SSL operation failed.
     */
    public class OperationException extends Exception
    {
        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }
}
