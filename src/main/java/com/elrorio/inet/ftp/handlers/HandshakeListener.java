/*
 * As a JSSE handshake listener, logs at FINE the remote address, remote port and negotiated cipher
 * suite of the connection it was built with.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.util.connection.SSLSocketConnection;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the completed TLS handshake of a connection.
 */
class HandshakeListener implements HandshakeCompletedListener {

    private static final Logger logger = Logger.getLogger(HandshakeListener.class.getName());

    /**
     * Gives the remote address and port, which the handshake event itself does not supply.
     */
    private final SSLSocketConnection connection;

    HandshakeListener(SSLSocketConnection connection) {
        this.connection = connection;
    }

    public void handshakeCompleted(HandshakeCompletedEvent event) {
        // Skips building the argument array when FINE is not logged.
        if (logger.isLoggable(Level.FINE)) {
            // The placeholders {0}, {1} and {2} take address, port and cipher suite in array
            // order.
            logger.log(Level.FINE, "TLS handshake completed with {0}:{1} ({2})",
                    new Object[]{connection.getRemoteAddress(), connection.getRemotePort(), event.getCipherSuite()});
        }
    }
}
