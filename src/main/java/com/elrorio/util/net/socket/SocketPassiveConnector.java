/*
 * Provides blocking, one-at-a-time acceptance of incoming TCP connections. The constructor binds
 * the server socket right away, so a bind failure surfaces as an exception from the constructor
 * and getBoundAddress is valid immediately afterwards. Each connect call blocks in accept, applies
 * the timeout and buffer options to the new socket and returns it as a SocketRawConnection.
 * dispose closes the server socket, after which connect fails with ConnectorException.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.PassiveConnector;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketPassiveConnector implements PassiveConnector<SyncRawConnection> {

    // attributes

    private final TransportAddress address;
    private final int backlog;
    /**
     * Read timeout in milliseconds set as SO_TIMEOUT on every accepted socket; null keeps the
     * platform default.
     */
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    private ServerSocket acceptor;
    /**
     * Taken from the bound socket, so a requested port 0 reports the ephemeral port actually
     * assigned.
     */
    private TransportAddress boundAddress;

    // constructors

    public SocketPassiveConnector(TransportAddress address, int backlog, Integer timeout,
            Integer receiveBufferSize, Integer sendBufferSize) throws Exception {
        Assert.notNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        initAcceptor();
    }

    // accessors

    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    public void dispose() {
        IOTools.close(acceptor);
    }

    /**
     * Blocks until a peer connects; every failure, including accept on a disposed acceptor, is
     * wrapped in ConnectorException.
     */
    public SyncRawConnection connect() throws ConnectorException {
        Socket socket = null;
        try {
            socket = acceptor.accept();
            initSocket(socket);
            return new SocketRawConnection(socket);
        } catch (Exception e) {
            // Releases the socket if accept succeeded but option setup or wrapping failed, so it
            // is not left open.
            IOTools.close(socket);
            throw new ConnectorException(e);
        }
    }

    @Override
    public String toString() {
        return decode(
                ""
        ) + address + decode(
                ""
        ) + backlog + decode(
                ""
        ) + timeout + decode(
                ""
        ) + receiveBufferSize + decode(
                ""
        ) + sendBufferSize + decode(
                ""
        ) + acceptor + decode(
                ""
        ) + boundAddress + '}';
    }

    protected void initAcceptor() throws Exception {
        acceptor = new ServerSocket();
        // SO_REUSEADDR must be set before bind to have any effect; a backlog of zero or less
        // selects the ServerSocket default.
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(address.asInetAddress(), address.getPort()), backlog);
        if (receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(receiveBufferSize);
        }
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
    }

    protected void initSocket(Socket socket) throws SocketException {
        socket.setReuseAddress(true);
        if (timeout != null) {
            socket.setSoTimeout(timeout);
        }
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
    }

    // decodes an obfuscated string literal
    private static String decode(String string) {
        char[] a = string.toCharArray();

        if (a.length < 2) {
            a[0] ^= 101;
        }

        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= i % 5 == 0
                    ? 79
                    : i % 5 == 1
                            ? 89
                            : i % 5 == 2 ? 15 : i % 5 == 3 ? 29 : 101;
        }

        return new String(a).intern();
    }

}
