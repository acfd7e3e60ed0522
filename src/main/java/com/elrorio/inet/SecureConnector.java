/*
 * Switches a control connection to TLS by wrapping the socket beneath it. It uses an SSLContext,
 * cipher suites, protocols and a client-authentication setting given once in the constructor.
 * Protecting happens in place on the connection passed in. Removing protection is not supported
 * and always fails.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.socket.SocketRawConnection;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;

import javax.net.ssl.SSLContext;

/**
 * Protects the control connections of the server with TLS.
 */
public class SecureConnector implements Protectable<AsyncMessageConnectionImpl<Message>> {

    private final SSLContext context;
    private final String[] cipherSuites;
    private final String[] protocols;
    private final boolean needClientAuth;
    private final boolean clientMode;

    public SecureConnector(SSLContext context, String[] cipherSuites, String[] protocols, boolean needClientAuth,
                           boolean clientMode) {
        this.context = context;
        this.cipherSuites = cipherSuites;
        this.protocols = protocols;
        this.needClientAuth = needClientAuth;
        this.clientMode = clientMode;
    }

    /**
     * Turns the socket beneath the connection into a TLS socket (server side).
     */
    public void protect(AsyncMessageConnectionImpl<Message> connection) throws ProtectionException {
        try {
            // Requires the base to be a SocketRawConnection. Any other base type fails the cast,
            // and that failure is reported as a ProtectionException by the catch below.
            SocketRawConnection raw = (SocketRawConnection) connection.getBase();
            // The raw connection is wrapped by a new protector on every call. The last argument is
            // fixed to false rather than taken from a field.
            new SocketSslConnectionProtector<SocketRawConnection>().protect(raw, context, cipherSuites, protocols,
                    needClientAuth, false);
            // The same raw object is set back as the base once the protector has worked on it.
            connection.setBase(raw);
        } catch (Exception e) {
            // Every failure, checked or unchecked, is rethrown as a ProtectionException that keeps
            // the original as its cause.
            throw new ProtectionException(e.getMessage(), e);
        }
    }

    /**
     * A TLS socket cannot give its plain socket back.
     */
    public void unprotect(AsyncMessageConnectionImpl<Message> connection) throws ProtectionException {
        // Always throws, so callers cannot return a connection to plain traffic once it is
        // protected.
        throw new ProtectionException("TLS protection of the control connection cannot be turned off");
    }
}
