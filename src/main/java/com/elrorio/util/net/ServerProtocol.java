package com.elrorio.util.net;

/**
 * <p>
 * Provides protocol support for a server-based service: i.e., a service that is bound to and listens on one or more
 * locally network interfaces/addresses and responds to incoming requests.
 * </p>
 *  <p>
 *      The protocol is modeled as a generic callback mechanism: a
 *      server protocol implementation implements the protocol by creating <code>AsyncMessageConnection</code>s when
 *      a connection is established, processing messages received from established connections, handling connection
 *      idle/error states and closing connections when they are removed. In addition, when a service is started and
 *      stopped the protocol implementation is also notified.
 *  </p>
 * <p>
 * A server protocol implementation may be called concurrently by the server service instance supporting it to process
 * connection requests, connection messages, and idle connections, so implementations should be thread-safe.
 * </p>
 *
 */
public interface ServerProtocol<M> {

    /**
     * Creates an AsyncMessageConnection instance for <code>connection</code>.
     * @param connection connection to create an AsyncMessageConnection for
     * @return an AsyncMessageConnection instance for <code>connection</code>
     * @throws OperationException
     *          if a connection cannot be created
     */
    public AsyncMessageConnection<M> createConnection(SyncRawConnection connection) throws OperationException;

    /**
     * Processes <code>data</code> received on <code>connection</code>.
     * @param data data received on <code>connection</code>
     * @param connection connection receiving <code>data</code>
     */
    public void process(M data, AsyncMessageConnection<M> connection);

    /**
     * Notifies the protocol that <code>connection</code> has entered an idle state / timed out.
     * @param connection idle connection
     */
    public void onConnectionIdle(AsyncMessageConnection<M> connection);

    /**
     * Closes <code>connection</code>. Called when an error occurs with a connection, when a connection cannot be
     * started, or when the service is disposed.
     * @param connection connection to close
     */
    public void close(AsyncMessageConnection<M> connection);

    /**
     * <p>
     * Called when a server service starts in order to perform any protocol-specific initialization and to identify
     * the address a service is bound to.
     * </p>
     * <p>
     * This method is invoked AFTER the service's connector has been started.
     * </p>
     * @param boundAddress the address the service is bound to
     */
    public void onServiceStarted(TransportAddress boundAddress);

    /**
     * <p>
     * Called when a server service stops in order to perform any protocol-specific termination processing.
     * </p>
     * <p>
     * This method is invoked AFTER the service's connector has been stopped.
     * </p>
     */
    public void onServiceStopped();

    /**
     * Thrown if creation of an AsyncMessageConnection fails.
     */
    public class OperationException extends Exception {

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
