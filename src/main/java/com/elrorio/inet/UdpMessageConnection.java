/*
 * Sends and receives Endpoint messages over one datagram socket. Outgoing messages go through a
 * FragmentWriter and incoming ones through a DatagramMessageReader, both built with the same codec
 * and maximum length. Sends are serialized by a lock; receives are not. Both directions log each
 * message, and any failure is passed through IOTools.ioException before being thrown.
 */
package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UDP {@link Endpoint} message connection.
 */
public class UdpMessageConnection implements Transport {

    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final FragmentWriter writer;
    private final DatagramMessageReader reader;
    private final Lock lock;

    private final Logger logger;

    /**
     * Creates new with socket specified.
     * @param socket datagram socket, non-null
     * @param codec endpoint codec
     * @param maxLength max length
     */
    public UdpMessageConnection(DatagramSocket socket, DataCodec<Endpoint> codec, int maxLength) {
        Parameters.assertNotNull(socket);
        this.socket = socket;
        // Captured once, so getAddress and the log lines report the address the socket had when
        // this connection was built.
        this.localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        // The same maxLength sizes both the write fragments and the receive packet buffer.
        this.writer = new FragmentWriter(codec, maxLength);
        this.reader = new DatagramMessageReader(codec, maxLength);
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(strings[0]);
    }

    public InetSocketAddress getAddress() {
        return localAddress;
    }

    /** {@inheritDoc} */
    public void send(Endpoint endpoint) throws IOException {
        // The lock keeps concurrent senders from interleaving their writes through the shared
        // writer.
        lock.lock();
        try {
            logSend(endpoint);
            writer.write(endpoint, socket);
        } catch (Throwable t) {
            // Runtime errors are caught as well, so every failure reaches the caller through
            // IOTools.ioException.
            throw IOTools.ioException(t);
        } finally {
            lock.unlock();
        }
    }

    /** {@inheritDoc} */
    public Endpoint receive() throws IOException {
        // No lock is taken here. The reader reuses one packet and one buffer, so concurrent
        // receive calls would share them.
        try {
            Endpoint received = reader.receive(socket);
            logReceive(received);
            return received;
        } catch (Throwable t) {
            throw IOTools.ioException(t);
        }
    }

    /** {@inheritDoc} */
    public void close() {
        IOTools.close(socket);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[2] + socket + '}';
    }

    private void logSend(Endpoint packet) {
        // important - log any message type with FINEST level
        if (logger.isLoggable(Level.FINEST)) {
            // FINEST logs every message, together with the local address and the destination.
            logger.log(Level.FINEST, String.format(strings[1], localAddress, packet.remoteAddress, packet));
            // With RateController.adaptive false, the method stops here, so the message is not
            // logged a second time at FINER.
            if (!RateController.adaptive) return;
        }
        // log messages other than data messages with FINER level
        if (logger.isLoggable(Level.FINER) && shouldLog(packet))
            logger.log(Level.FINER, String.format(strings[1], localAddress, packet.remoteAddress, packet));
    }

    private void logReceive(Endpoint packet) {
        // important - log any message type with FINEST level
        if (logger.isLoggable(Level.FINEST)) {
            // Here packet.localAddress is the source address that the reader copied from the
            // datagram.
            logger.log(Level.FINEST, String.format(strings[3], localAddress, packet.localAddress, packet));
            if (!RateController.adaptive) return;
        }
        // log messages other than data messages with FINER level
        if (logger.isLoggable(Level.FINER) && shouldLog(packet))
            logger.log(Level.FINER, String.format(strings[3], localAddress, packet.localAddress, packet));
    }

    private boolean shouldLog(Endpoint packet) {
        Class<? extends Endpoint> packetClass = packet.getClass();
        // Compares exact classes, so subclasses of these three types are still logged at FINER.
        return packetClass != DataMessage.class && packetClass != TimedMessage.class && packetClass != TimedMessageReply.class;
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 35;
        return chars;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 120 : i % 5 == 1? 48 : i % 5 == 2? 122 : i % 5 == 3? 60 : 35));
        return new String(value).intern();
    }
}
