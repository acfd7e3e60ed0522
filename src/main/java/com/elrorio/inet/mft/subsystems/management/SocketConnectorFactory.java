/*
 * Builds socket endpoints for the management subsystem from one shared set of settings: listen
 * backlog, optional buffer sizes, an executor and the message codec. createAcceptor gives an
 * asynchronous acceptor on a local address. createConnector gives a synchronous connector for a
 * descriptor. Every endpoint it creates shares the same ExecutorService and codec instances, so
 * their lifetime and thread-safety matter for all endpoints. Both methods declare no throws
 * clause, narrowing the interface's CreationException.
 */
package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketMessageAcceptor;
import com.elrorio.util.net.socket.SocketMessageConnector;

import java.util.concurrent.ExecutorService;

public class SocketConnectorFactory implements ConnectorFactory {

    /**
     * Only acceptors receive the backlog; connectors are built without it.
     */
    private final int backlog;
    /**
     * Boxed, so they may be null; they are passed unchanged to each acceptor and connector.
     */
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;
    private final DataCodec<Message> messageCodec;

    public SocketConnectorFactory(int backlog,
                                  Integer receiveBufferSize,
                                  Integer sendBufferSize,
                                  ExecutorService engine,
                                  DataCodec<Message> messageCodec) {

        this.backlog = backlog;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        // Only the engine and the codec are required to be non-null; backlog and buffer sizes are
        // not checked here.
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress localAddress, long timeoutMillis) {
        // The cast to int truncates: a timeout above Integer.MAX_VALUE wraps, so 3000000000
        // becomes -1294967296.
        return new SocketMessageAcceptor<Message>(localAddress,
                                                  backlog,
                                                  (int) timeoutMillis,
                                                  receiveBufferSize,
                                                  sendBufferSize,
                                                  engine,
                                                  messageCodec);
    }

    public Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor connectionDescriptor) {
        // The connector gets no executor, matching its synchronous connection type.
        return new SocketMessageConnector<Message>(connectionDescriptor, receiveBufferSize, sendBufferSize, messageCodec);
    }

    @Override
    public String toString() {
        // Joins table labels with each setting; the engine and codec appear through their own
        // toString.
        return strings[1] + backlog +
                strings[3] + receiveBufferSize +
                strings[0] + sendBufferSize +
               strings[2] + engine +
               strings[4] + messageCodec +
               '}';
    }

    private static final String[] strings;
    static {
        String[] stringsArray = new String[5];
        stringsArray[0] = xorDecode(toXorChars(""));
        stringsArray[1] = xorDecode(toXorChars(""));
        stringsArray[2] = xorDecode(toXorChars(""));
        stringsArray[3] = xorDecode(toXorChars(""));
        stringsArray[4] = xorDecode(toXorChars(""));
        strings = stringsArray;
    }
    /**
     * Turns the source into a char array; for a source shorter than two characters it also XORs
     * the first char with a fixed mask.
     */
    private static char[] toXorChars(String source) {
        char[] stringCharts = source.toCharArray();
        if (stringCharts.length < 2) {
            stringCharts[0] = (char)(stringCharts[0] ^ 0x26);
        }
        return stringCharts;
    }
    /**
     * XORs each char in place with one of five keys chosen by its position mod 5, and interns the
     * result.
     */
    private static String xorDecode(char[] stringCharts) {
        int i = 0, currentKey, len = stringCharts.length;
        while (len > i) {
            switch (i % 5) {
                case 0: currentKey = 39; break;
                case 1: currentKey = 41; break;
                case 2: currentKey = 76; break;
                case 3: currentKey = 56; break;
                default: currentKey = 38; break;
            }
            stringCharts[i] = (char)(stringCharts[i] ^ currentKey);
            i++;
        }
        return new String(stringCharts).intern();
    }

}
