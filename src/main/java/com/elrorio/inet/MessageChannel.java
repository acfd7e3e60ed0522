package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message channel
 */
public class MessageChannel {

    private final Protectable<SyncMessageConnectionImpl<Message>> protector;
    private final SyncMessageConnectionImpl<Message> connection;
    private final Logger logger;

    private int window;

    private static final String[] strings = {
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc("")),
        MessageChannel.ds(MessageChannel.dc(""))};

    /**
     * Creates a channel over the given raw connection
     *
     * @param raw raw connection
     * @param codec codec
     * @param protector protector
     * @param logger logger
     */
    public MessageChannel(SyncRawConnection raw, DataCodec<Message> codec, Protectable<SyncMessageConnectionImpl<Message>> protector, Logger logger) {
        Parameters.assertNotNull(raw);
        this.connection = new SyncMessageConnectionImpl<Message>(raw, codec);
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        logOpened();
    }

    /**
     * Returns local address
     *
     * @return local address
     */
    public TransportAddress getLocalAddress() {
        return connection.getLocalAddress();
    }

    /**
     * Returns remote address
     *
     * @return remote address
     */
    public TransportAddress getRemoteAddress() {
        return connection.getRemoteAddress();
    }

    /**
     * Returns the size of the window
     *
     * @return the size of the window
     */
    public int getWindow() {
        return window;
    }

    /**
     * Establishes handshake
     *
     * @throws IOException handshake exception
     */
    public void handshake() throws IOException {
        HandshakeReply reply = sendRequest(new IntMessage(2));
        checkVersion(reply.version);
        window = reply.windowSize;
    }

    /**
     * Sends request
     *
     * @param request request to send
     * @return request callback
     * @throws IOException callback exception
     */
    public <M extends Message> M sendRequest(Message request) throws IOException {
        send(request);
        Message callback = receive();
        checkError(callback);
        return (M) callback;
    }

    /**
     * Sends message
     *
     * @param msg message to send
     * @throws IOException channel sending exception
     */
    public void send(Message msg) throws IOException {
        logSent(msg);
        connection.write(msg);
    }

    /**
     * (1) creates an attempt to send a message, (2) does not throw
     * exception
     *
     * @param msg message to send
     */
    public void trySend(Message msg) {
        try {
            send(msg);
        }
        catch (Exception e) {
        }
    }

    /**
     * Receives message
     *
     * @return message callback
     * @throws ConnectionException connection exception
     */
    public Message receive() throws ConnectionException {
        Message data = connection.read();
        logReceived(data);
        return data;
    }

    /**
     * Checks error
     *
     * @param msg message to check
     * @throws ErrorReplyException exception signaling message when error is found
     */
    public void checkError(Message msg) throws ErrorReplyException {
        if (msg instanceof ObjectMessage) {
            throw new ErrorReplyException(((ObjectMessage) msg).payload);
        }
    }

    /**
     * Enables protection
     *
     * @throws IOException protection exception
     */
    public void enableProtection() throws IOException {
        protector.protect(connection);
    }

    /**
     * Disables protection
     *
     * @throws IOException protection exception
     */
    public void disableProtection() throws IOException {
        protector.unprotect(connection);
    }

    /**
     * Closes the channel
     */
    public void close() {
        connection.close();
        logClosed();
    }

    /**
     * Returns the string representation of the object
     *
     * @return the string representation of the object
     */
    @Override public String toString() {
        return strings[3] + protector +
            strings[2] + connection +
            strings[4] + window + '}';
    }

    private void checkVersion(int version) throws IOException {
        if (2 != version) {
            throw new IOException(
                String.format(strings[7],
                    2,
                    version
                )
            );
        }
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5],
                connection.getLocalAddress(),
                connection.getRemoteAddress()
            ));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0],
                connection.getLocalAddress(),
                connection.getRemoteAddress()
            ));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[1],
                connection.getLocalAddress(),
                connection.getRemoteAddress(),
                message
            ));
        }
    }

    private void logReceived(Message m) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[6],
                connection.getRemoteAddress(),
                connection.getLocalAddress(),
                m
            ));
        }
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x36;
        }
        return array;
    }

    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 0x1D; break;
                case 1: c ^= 0x3F; break;
                case 2: c ^= 0x4; break;
                case 3: c ^= 0x38; break;
                case 4: c ^= 0x36; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}
