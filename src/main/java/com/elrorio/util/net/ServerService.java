package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Provides support for a message-based server-based service: i.e., a service that is bound to and listens on one or
 * more locally network interfaces/addresses and responds to incoming requests.
 * </p>
 * <p>
 * The server service operates as an adapter for an AsyncConnector<SyncRawConnection> and a ServerProtocol. When a
 * connection request occurs on an established service instance the server service requests a connection instance from
 * ServerProtocol and starts it using itself as a callback handler. The server service registers itself as a handler
 * for connector events. The ServerProtocol is also notified when the server service is started and stopped in order
 * to perform any protocol-specific processing.
 * </p>
 *
 */
public class ServerService<M>
        extends AbstractService<ServerProtocol<M>>
        implements AsyncConnector.Listener<SyncRawConnection>, AsyncMessageConnection.Listener<M> {

    private final AsyncConnector<SyncRawConnection> connector;
    private final List<AsyncMessageConnection<M>> connections;
    private final Logger logger;

    private static final String[] logMessages = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    /**
     * Creates an instance with the specified connector using <code>loggerName</code> for service logging.
     * @param connector a connector for the service to use.
     * @param loggerName name to use for service logger.
     */
    public ServerService(AsyncConnector<SyncRawConnection> connector, String loggerName) {
        Assert.notNull(connector);
        this.connector = connector;
        connections = Collections.synchronizedList(new LinkedList<AsyncMessageConnection<M>>());
        logger = Logger.getLogger(loggerName);
        logServiceCreated();
    }

    public void onConnection(AsyncConnector<SyncRawConnection> rawAsyncMessageConnectionAsyncConnector, SyncRawConnection connection) {
        logIncomingConnection(connection);
        try {
            AsyncMessageConnection<M> mConnection = context.createConnection(connection);
            connections.add(mConnection);
            startConnection(mConnection);
        } catch (ServerProtocol.OperationException e) {
            connection.close();
        }
    }

    /**
     * Called when an error occurs when the connector bound to a listening server service attempts to accept an
     * incoming connection. Calling this method results in the service being stopped.
     * @param connector the connector generating the error.
     * @param error the connector's error.
     */
    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable error) {
        logConnectorError(error);
        stop();
    }

    public void onMessage(AsyncMessageConnection<M> mConnection, M data) {
        context.process(data, mConnection);
    }

    public void onIdle(AsyncMessageConnection<M> mConnection) {
        logConnectionIdle(mConnection);
        context.onConnectionIdle(mConnection);
    }

    public void onError(AsyncMessageConnection<M> mConnection, Throwable error) {
        logConnectionError(mConnection, error);
        context.close(mConnection);
    }

    public void onConnectionClosed(AsyncMessageConnection<M> mConnection) {
        logConnectionClosed(mConnection);
        connections.remove(mConnection);
    }

    /**
     * Returns the address this service is bound to.
     * @return the address this service is bound to
     */
    public TransportAddress getBoundAddress() {
        return connector.getBoundAddress();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(logMessages[5]).append(connector);
        builder.append(logMessages[6]).append(context);
        builder.append(logMessages[4]).append(connections);
        builder.append('}');
        return builder.toString();
    }


    @Override
    protected void actualStart() throws Exception {
        connector.start(this);
        context.onServiceStarted(connector.getBoundAddress());
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        connector.stop();
        context.onServiceStopped();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        connector.dispose();
        closeConnections();
        logServiceDisposed();
    }

    protected void closeConnections() {
        // Connections are closed from a copy, so the connections lock is not held while the protocol closes them.
        Queue<AsyncMessageConnection<M>> pending = getConnectionsCopy();
        while (! pending.isEmpty()) {
            AsyncMessageConnection<M> connection = pending.remove();
            context.close(connection);
            if (TransportAddress.breakFlag) break;
        }
    }

    protected LinkedList<AsyncMessageConnection<M>> getConnectionsCopy() {
        LinkedList<AsyncMessageConnection<M>> pending;
        synchronized (connections) {
            pending = new LinkedList<AsyncMessageConnection<M>>(connections);
        }
        return pending;
    }

    private void startConnection(AsyncMessageConnection<M> connection) {
        try {
            connection.start(this);
        } catch (ConnectionException e) {
            logErrorStartingConnection(connection, e);
            connections.remove(connection);
            context.close(connection);
        }
    }


    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, logMessages[0]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(logMessages[3], connector.getBoundAddress()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, logMessages[11]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, logMessages[10]);
        }
    }

    private void logIncomingConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[12], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logConnectorError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[1], error);
        }
    }

    private void logConnectionIdle(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[7], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(logMessages[8], connection.getLocalAddress(), connection.getRemoteAddress()), error);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[2], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(logMessages[9], connection.getLocalAddress(), connection.getRemoteAddress()), error);
        }
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 33;
                    break;
            }
            result[i] = (char) (result[i] ^ key);
        }
        return new String(result).intern();
    }
}
