/*
 * Wraps a SyncRawConnection so SCP protocol messages can be sent and received through a DataCodec.
 * write encodes one Message onto the connection's output stream and flushes it, and read decodes
 * one Message from the input stream. exchange pairs the two and turns any reply other than
 * OkMessage into an IOException. The same two streams are also handed out through getInputStream
 * and getOutputStream, so raw file bytes travel on the same channel as the coded messages. Connect
 * and close events are logged at FINE and each message at FINER.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.WarningMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpConnection {

    private final SyncRawConnection rawConnection;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final DataCodec<Message> codec;
    private final Logger logger;

    /**
     * WriteDirectoryOperation.writeChildren reads this once per directory, and any non-zero value
     * makes it stop after the first child.
     */
    public static int singleEntry;
    public static int controlFlag;
    public static int flowFlag;

    public ScpConnection(SyncRawConnection rawConnection, DataCodec<Message> codec) {
        Assert.notNull(rawConnection);
        this.rawConnection = rawConnection;
        // Both adapters sit over the same raw connection, so bytes written directly on
        // getOutputStream must fall between coded messages in protocol order.
        inputStream = new SyncRawConnection.ConnectionInputStream(this.rawConnection);
        outputStream = new SyncRawConnection.ConnectionOutputStream(this.rawConnection);

        Assert.notNull(codec);
        this.codec = codec;
        // The logger name is taken from the class constants.
        logger = Logger.getLogger(strings[4]);
        // This runs last because the log line reads the addresses from rawConnection.
        logConnected();
    }

    public SyncRawConnection getBase() {
        return rawConnection;
    }

    /**
     * The reply is returned only when it is an OkMessage. For example, if a FileMessage gets a
     * WarningMessage back, this throws an IOException carrying the warning text.
     */
    public Message exchange(Message message) throws IOException {
        write(message);
        Message result = read();
        assertNoErrors(result);
        return result;
    }

    /**
     * A WarningMessage and a FatalErrorMessage are treated the same: both throw with their own
     * text. Any other type, and also null (for which instanceof is false), reaches the last throw
     * with the constant prefix.
     */
    public void assertNoErrors(Message message) throws IOException {
        if (message instanceof OkMessage) {
            return;
        }

        if (message instanceof WarningMessage) {
            throw new IOException(((WarningMessage) message).message);
        }

        if (message instanceof FatalErrorMessage) {
            throw new IOException(((FatalErrorMessage) message).message);
        }

        throw new IOException(strings[5] + message);
    }

    public void write(Message message) throws IOException {
        logWrite(message);
        codec.write(message, outputStream);
        // Flushing makes sure the peer gets the whole message before a following read blocks
        // waiting for its reply.
        outputStream.flush();
    }

    public Message read() throws IOException {
        Message message = codec.read(inputStream);
        logRead(message);
        return message;
    }

    public void close() {
        rawConnection.close();
        logClosed();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * The level checks skip String.format when the message would not be logged.
     */
    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3], rawConnection.getLocalAddress(), rawConnection.getRemoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2], rawConnection.getLocalAddress(), rawConnection.getRemoteAddress()));
        }
    }

    private void logWrite(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], rawConnection.getLocalAddress(), rawConnection.getRemoteAddress(), message));
        }
    }

    private void logRead(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            // Remote comes before local here, the reverse of logWrite, so each line shows the
            // direction the message travelled.
            logger.log(Level.FINER, String.format(strings[1], rawConnection.getRemoteAddress(), rawConnection.getLocalAddress(), message));
        }
    }

    /**
     * Built once at class load by passing each literal through both helpers. Index 0 is the write
     * log format, 1 the read log, 2 close, 3 connect, 4 the logger name and 5 the unexpected-reply
     * prefix.
     */
    private final static String[] strings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    // Decodes the encoded string constants with a repeating five-value XOR key.
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        // A one-character input has its only char XORed one extra time before decodeString runs.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'P');
        }
        return chars;
    }

    private static String decodeString(final char[] buf) {
        int i = 0;
        for (int n = buf.length; n > i; i++) {
            buf[i] = (char) (buf[i] ^ ((i % 5) == 0 ? '8' : (i % 5) == 1 ? 'r' : (i % 5) == 2 ? '{' : (i % 5) == 3 ? '*' : 'P'));
        }
        // intern returns the pooled instance, so equal constants share one String.
        return new String(buf).intern();
    }

}
