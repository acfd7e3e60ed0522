/*
 * Each connect call opens a fresh socket to the descriptor's remote address and returns it as a
 * SocketRawConnection. If the descriptor names a local address, the socket is bound to it first.
 * Options go on in the order the socket needs them: the receive buffer before connecting, then the
 * local bind, the connect with the descriptor's timeout, and last the read timeout.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens socket connections to the remote address of a descriptor (from its local address, where it names one).
 */
public class SocketConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final Integer timeout;
    private final Integer receiveBufferSize;

    /**
     * @param timeout read timeout of the socket in milliseconds (null: none)
     * @param receiveBufferSize receive buffer size (null: the system's)
     */
    public SocketConnector(ConnectionDescriptor descriptor, Integer timeout, Integer receiveBufferSize) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
    }

    public SyncRawConnection connect() throws ConnectorException {
        Socket socket = new Socket();
        try {
            if (receiveBufferSize != null) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
            TransportAddress local = descriptor.getLocalAddress();
            if (local != null) {
                // An empty local host binds the wildcard address on the given port; port 0 lets
                // the system pick one.
                socket.bind(local.getHost().length() == 0 ? new InetSocketAddress(local.getPort()) : new InetSocketAddress(local.asInetAddress(), local.getPort()));
            }
            TransportAddress remote = descriptor.getRemoteAddress();
            // The descriptor's timeout is cast to int and limits only the connect; per
            // java.net.Socket, 0 waits without limit.
            socket.connect(new InetSocketAddress(remote.asInetAddress(), remote.getPort()), (int) descriptor.getTimeout());
            // The read timeout is set once the socket is connected and applies to later reads
            // through the returned connection.
            if (timeout != null) {
                socket.setSoTimeout(timeout);
            }
            return new SocketRawConnection(socket);
        } catch (Exception e) {
            // Any failure, including an unknown host, closes the half-made socket before the cause
            // is wrapped in ConnectorException.
            close(socket);
            throw new ConnectorException(e);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(descriptor);
    }

    /**
     * Null-safe close that swallows IOException; used on the failure path of connect.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }
}
