/*
 * Listens for TCP connections on a configured address and passes each accepted socket, wrapped as
 * an asynchronous message connection, to the service context. actualStart binds a ServerSocket
 * through createAcceptor, records the address it actually bound to, and submits the accept loop to
 * the supplied executor. Each accepted socket goes through postConnection, which applies the
 * per-socket options and builds the connection with the shared codec and executor. actualStop
 * closes the server socket, so a thread blocked in accept gets a SocketException, which the loop
 * reports through context.onError as a ConnectorException.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;

public class SocketMessageAcceptor<M> extends
        AbstractService<AsyncConnector.Listener<AsyncMessageConnection<M>>> implements AsyncConnector<AsyncMessageConnection<M>> {

    // attributes

    private final TransportAddress address;
    private final int backlog;
    /**
     * Read timeout in milliseconds applied to each accepted socket as SO_TIMEOUT; null leaves the
     * platform default.
     */
    private final Integer timeout;
    /**
     * Applied both to the server socket and to every accepted socket; null keeps the platform
     * default.
     */
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;
    private final DataCodec<M> messageCodec;

    /**
     * Null until actualStart runs; actualStop closes it.
     */
    private ServerSocket acceptor;
    /**
     * Null before start; built from the bound socket rather than the requested address, so a
     * requested port 0 reports the real ephemeral port.
     */
    private TransportAddress boundAddress;

    // constructors

    public SocketMessageAcceptor(TransportAddress address, int backlog, Integer timeout,
            Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine,
            DataCodec<M> messageCodec) {
        Assert.notNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    // accessors

    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        boolean guard = SocketRawConnection.guardFlag;
        String text = decode(
                ""
        ) + address + decode(
                ""
        ) + backlog + decode(
                ""
        ) + receiveBufferSize + decode(
                ""
        ) + sendBufferSize + decode(
                ""
        ) + engine + decode(
                ""
        ) + messageCodec + decode(
                ""
        ) + acceptor + decode(
                ""
        ) + boundAddress + '}';
        if (AbstractEvent.guardCount != 0) {
            SocketRawConnection.guardFlag = !guard;
        }
        return text;
    }

    // overridden methods

    @Override
    protected void actualStart() throws Exception {
        // The accept loop must not be submitted before the socket is bound, because run uses
        // acceptor directly.
        acceptor = createAcceptor();
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        // Accepting runs on the shared executor, so start returns at once instead of blocking in
        // accept.
        engine.submit(new Runnable() {
            @Override
            public void run() {
                SocketMessageAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        IOTools.close(acceptor);
    }

    /**
     * Reuse must be enabled before bind to take effect; a backlog of zero or less makes
     * ServerSocket use its own default queue length.
     */
    protected ServerSocket createAcceptor() throws Exception {
        ServerSocket acceptor = new ServerSocket();
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(address.asInetAddress(), address.getPort()), backlog);
        if (receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(receiveBufferSize);
        }
        return acceptor;
    }

    /**
     * A non-null timeout makes blocking reads throw SocketTimeoutException, which
     * SocketRawConnection.read turns into ReadTimeoutException.
     */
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

    protected void run() {
        boolean guard = SocketRawConnection.guardFlag;
        try {
            do {
                // Checked before every accept so that no further connection is taken once the
                // service is no longer started.
                if (!isStarted()) {
                    return;
                }
                Socket socket = acceptor.accept();
                postConnection(socket);
            } while (!guard);
        } catch (Exception e) {
            // Any failure of accept, including the one caused by actualStop closing the socket,
            // ends the loop and is reported here.
            context.onError(this, new ConnectorException(e));
        }
    }

    /**
     * Failures are handled here per connection, so one bad socket does not end the accept loop in
     * run.
     */
    protected void postConnection(final Socket socket) {
        try {
            initSocket(socket);
            SocketRawConnection rawConnection = new SocketRawConnection(socket);
            SocketAsyncMessageConnection<M> asyncMessageConnection = new SocketAsyncMessageConnection<M>(rawConnection,
                    messageCodec, engine);
            context.onConnection(this, asyncMessageConnection);
        } catch (Exception e) {
            // Closes the accepted socket so it is not left open when option setup, wrapping or the
            // listener callback fails; the cause is passed on unwrapped.
            IOTools.close(socket);
            context.onError(this, e);
        }
    }

    // decodes an obfuscated string literal
    private static String decode(String string) {
        char[] a = string.toCharArray();

        if (a.length < 2) {
            a[0] ^= 8;
        }

        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= i % 5 == 0
                    ? 39
                    : i % 5 == 1
                            ? 52
                            : i % 5 == 2 ? 13 : i % 5 == 3 ? 79 : 8;
        }

        return new String(a).intern();
    }

}
