/*
 * Opens outgoing connections through a SocketConnector built from the given descriptor, timeout
 * and receive buffer size, and wraps each resulting raw connection in a synchronous message
 * connection that reads and writes messages with the given codec. Each connect call yields a new,
 * independent connection.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncMessageConnection;

public class SocketMessageConnector<M> implements Connector<SyncMessageConnection<M>> {

    private final SocketConnector base;
    private final DataCodec<M> messageCodec;

    public SocketMessageConnector(ConnectionDescriptor descriptor, Integer timeout, Integer receiveBufferSize,
            DataCodec<M> messageCodec) {
        this.base = new SocketConnector(descriptor, timeout, receiveBufferSize);
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public SyncMessageConnection<M> connect() throws ConnectorException {
        // The cast requires the base connector to return a SocketRawConnection; any other type
        // fails with ClassCastException before a message connection is built.
        SocketRawConnection baseConnection = (SocketRawConnection) base.connect();
        return new SocketSyncMessageConnection<M>(baseConnection, messageCodec);
    }

    @Override
    public String toString() {
        return decode(
                ""
        ) + base + decode(
                ""
        ) + messageCodec + '}';
    }

    // decodes an obfuscated string literal
    private static String decode(String string) {
        char[] a = string.toCharArray();

        if (a.length < 2) {
            a[0] ^= 96;
        }

        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= i % 5 == 0
                    ? 23
                    : i % 5 == 1
                            ? 81
                            : i % 5 == 2 ? 12 : i % 5 == 3 ? 15 : 96;
        }

        return new String(a).intern();
    }

}
