/*
 * Upgrades an existing socket connection to TLS in place. protect creates an SSLSocket layered
 * over the connection's current socket, applies the requested cipher suites, protocols,
 * client-auth requirement and client or server mode, then installs it with setSocket so all later
 * reads and writes on the same connection object are encrypted. Any failure is wrapped in
 * OperationException.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketSslConnectionProtector<C extends SocketConnection> implements SslConnectionProtector<C> {

    public C protect(C connection, SSLContext sslc, String[] enabledCipherSuites,
                     String[] enabledProtocols, boolean needClientAuth, boolean clientMode) throws OperationException {
        try {
            // The handshake is not started here; SSLSocket performs it on the first read or write,
            // so the mode set below is in force by then.
            SSLSocket sslSock = createSSLSocket(connection, sslc);
            setupSocket(sslSock, enabledCipherSuites, enabledProtocols, needClientAuth, clientMode);
            connection.setSocket(sslSock);
            return connection;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    /**
     * The remote host and port are passed as the peer identity, and autoClose true makes closing
     * the SSL socket also close the wrapped plain socket.
     */
    private SSLSocket createSSLSocket(C connection, SSLContext sslc) throws IOException {
        SSLSocketFactory sslSockFactory = sslc.getSocketFactory();
        TransportAddress address = connection.getRemoteAddress();
        return (SSLSocket) sslSockFactory.createSocket(
            connection.getSocket(),
            address.getHost(),
            address.getPort(),
            true
        );
    }

    private void setupSocket(SSLSocket sslSock, String[] enabledCipherSuites, String[] enabledProtocols, boolean needClientAuth, boolean clientMode) {
        // Null or empty arrays leave the defaults from the SSLContext in place.
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            sslSock.setEnabledCipherSuites(enabledCipherSuites);
        }
        if (enabledProtocols != null && enabledProtocols.length > 0) {
            sslSock.setEnabledProtocols(enabledProtocols);
        }
        // needClientAuth only matters in server mode; in client mode it is ignored by SSLSocket.
        sslSock.setNeedClientAuth(needClientAuth);
        sslSock.setUseClientMode(clientMode);
    }

    public C unprotect(C baseConnection) throws OperationException {
        // Always throws; this protector cannot revert a connection to its plain socket.
        throw new UnsupportedOperationException();
    }

}
