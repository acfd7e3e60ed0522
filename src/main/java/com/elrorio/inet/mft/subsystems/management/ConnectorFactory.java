/*
 * Defines how the management subsystem gets its network endpoints. createAcceptor gives an
 * asynchronous acceptor on a local address that yields Message connections. createConnector gives
 * a synchronous connector for a connection descriptor. Both report setup failure through the
 * nested checked CreationException.
 */
package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;

public interface ConnectorFactory {

    /**
     * timeoutMillis is passed through to the implementation, and SocketConnectorFactory narrows it
     * to an int.
     */
    AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress localAddress, long timeoutMillis) throws CreationException;

    Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor connectionDescriptor) throws CreationException;

    class CreationException extends Exception {

        public CreationException() {
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }
    }
}
