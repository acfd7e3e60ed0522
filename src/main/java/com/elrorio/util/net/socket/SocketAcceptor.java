/*
 * Binds a server socket on start and runs an accept loop on the given executor, turning each
 * accepted socket into a SocketRawConnection for the listener given as the start context.
 * AbstractService drives it: start sets the context and calls actualStart, and stop calls
 * actualStop, which closes the server socket and so ends the blocked accept. The read timeout and
 * send buffer are applied to each accepted socket, and the receive buffer to the server socket.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * Listens on an address and hands each accepted socket, as a raw connection, to its listener.
 */
public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>>
        implements AsyncConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;

    /**
     * Server socket of the current start; replaced on each start and closed by actualStop.
     */
    private ServerSocket acceptor;
    /**
     * Address actually bound, including the port the system picked when the configured port is 0;
     * it is kept after a stop.
     */
    private TransportAddress boundAddress;

    public SocketAcceptor(TransportAddress address, int backlog, Integer timeout,
            Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine) {
        Assert.notNull(address);
        Assert.notNull(engine);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.engine = engine;
    }

    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    @Override
    protected void actualStart() throws Exception {
        acceptor = new ServerSocket();
        // Address reuse is set before bind, where the option takes effect, so a restart can bind
        // the same port again.
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(address.asInetAddress(), address.getPort()), backlog);
        if (receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(receiveBufferSize);
        }
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        // Copied into locals so the accept loop keeps this start's socket and listener, even
        // though stop nulls context and a later start replaces acceptor.
        final ServerSocket serverSocket = acceptor;
        final Listener<SyncRawConnection> listener = context;
        engine.submit(new Runnable() {
            public void run() {
                accept(serverSocket, listener);
            }
        });
    }

    @Override
    protected void actualStop() {
        close(acceptor);
    }

    private void accept(ServerSocket serverSocket, Listener<SyncRawConnection> listener) {
        try {
            // isStarted shares the monitor that start holds, so the loop's first check waits until
            // start has set started to true.
            while (isStarted() && !serverSocket.isClosed()) {
                Socket socket = serverSocket.accept();
                try {
                    socket.setReuseAddress(true);
                    if (timeout != null) {
                        socket.setSoTimeout(timeout);
                    }
                    if (sendBufferSize != null) {
                        socket.setSendBufferSize(sendBufferSize);
                    }
                    listener.onConnection(this, new SocketRawConnection(socket));
                } catch (Exception e) {
                    // A failure preparing or handing over one socket closes only that socket and
                    // reports it, and the loop goes on accepting.
                    close(socket);
                    listener.onError(this, e);
                }
            }
        } catch (Exception e) {
            // stop closes the server socket while holding the monitor, so the accept failure this
            // causes finds isStarted false and is not reported as an error.
            if (isStarted()) {
                listener.onError(this, new ConnectorException(e));
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(address) + (boundAddress != null ? " bound to " + boundAddress : "");
    }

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
