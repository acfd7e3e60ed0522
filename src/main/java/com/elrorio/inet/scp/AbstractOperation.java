/*
 * Base for SCP operations: it holds the listener, the buffer size and a logger, and supplies the
 * protocol steps that subclasses combine in execute(ScpConnection). These steps are sending an OK
 * status, reading a status and checking it for errors, sending a fatal error, copying a known
 * number of bytes with progress callbacks, and reading and acknowledging a time message.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public abstract class AbstractOperation {
    protected static final String DEFAULT_FILE_MODE = decode(decodeChars(""));
    protected static final String DEFAULT_DIRECTORY_MODE = decode(decodeChars(""));
    protected OperationListener listener;
    /**
     * Kept above 0 by the constructor and the setter; each transfer() call allocates a fresh
     * buffer of this size, so a change affects the next transfer.
     */
    protected int bufferSize;
    protected final Logger logger;
    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    /**
     * A null listener or a buffer size of 0 or less fails the Assert checks; strings[1] is the
     * message for the size check and strings[2] names the logger.
     */
    protected AbstractOperation(OperationListener operationListener, int bufferSize) {
        Assert.notNull(operationListener);
        this.listener = operationListener;
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
        logger = Logger.getLogger(strings[2]);
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
    }

    public abstract void execute(ScpConnection scpConnection) throws IOException;

    /**
     * Accepts null so that callers can use it in a finally block even when opening the connection
     * failed.
     */
    protected void close(ScpConnection scpConnection) {
        if (scpConnection != null) {
            scpConnection.close();
        }
    }

    protected void writeStatus(ScpConnection scpConnection) throws IOException {
        scpConnection.write(new OkMessage());
    }

    /**
     * Reads the next message from the peer and hands it to the connection's assertNoErrors.
     */
    protected void readStatus(ScpConnection scpConnection) throws IOException {
        scpConnection.assertNoErrors(scpConnection.read());
    }

    /**
     * Best effort: any exception raised while writing is swallowed, so that the caller can still
     * rethrow its original exception. A null message falls back to toString().
     */
    protected void writeError(ScpConnection scpConnection, Throwable exception) {
        try {
            String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
            scpConnection.write(new FatalErrorMessage(message));
        } catch (Exception e1) {
        }
    }

    /**
     * Each read asks for at most the bytes still owed, so no data belonging to the following
     * protocol messages is consumed from the shared stream. With a buffer of 8192 and 20000 bytes
     * to transfer, the reads request 8192, 8192 and then 3616 bytes. When bytesToTransfer is 0,
     * the loop is skipped, but the start and completion callbacks still fire.
     */
    protected void transfer(InputStream in, OutputStream out, long bytesToTransfer, File transferTarget) throws Exception {
        int flag = ScpConnection.controlFlag;
        byte[] buffer = new byte[bufferSize];
        // This local variable shadows the field and holds the size of the next read, not the
        // buffer size.
        long bufferSize = Math.min(buffer.length, bytesToTransfer);
        long bytesTransferred = 0;

        listener.onTransferStarted(transferTarget);
        for (int bytes; bytesTransferred < bytesToTransfer; ) {
            // An end of stream before all bytes have arrived stops the loop without an error.
            if (eof(bytes = in.read(buffer, 0, (int) bufferSize))) {
                break;
            }
            out.write(buffer, 0, bytes);

            bytesTransferred += bytes;
            listener.onTransferProgress(transferTarget, bytesTransferred, bytesToTransfer);

            bufferSize = Math.min(buffer.length, bytesToTransfer - bytesTransferred);
            if (flag != 0) {
                break;
            }
        }

        // The output is flushed before the completion callback, so the data has been pushed out by
        // the time the listener is told.
        out.flush();
        listener.onTransferCompleted(transferTarget, bytesToTransfer);
    }

    protected boolean eof(int last) {
        return last == -1;
    }

    /**
     * Reads a message, requires it to be a TimeMessage, acknowledges it with OK before returning
     * its date, and converts any failure to an IOException.
     */
    protected Long getModificationDate(ScpConnection scpConnection) throws IOException {
        try {
            Message timeMessage = scpConnection.read();
            assertTimeMessage(timeMessage);
            writeStatus(scpConnection);
            return ((TimeMessage) timeMessage).modificationDate;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    protected void assertTimeMessage(Message timeMessage) throws IOException {
        if (!(timeMessage instanceof TimeMessage)) {
            // The unexpected message is appended to the strings[0] text; a null message appears as
            // "null".
            throw new IOException(strings[0] + timeMessage);
        }
    }

    private static char[] decodeChars(String sString) {
        char[] cString = sString.toCharArray();
        if (cString.length < 2) {
            cString[0] ^= 0x3f;
        }
        return cString;
    }

    // decodes a string stored with a rotating five-byte XOR key
    private static String decode(char[] cString) {
        for (int xor = 0, mas = cString.length; xor < mas; xor++) {
            cString[xor] ^= (((xor % 5) == 0) ? 0xa : ((xor % 5) == 1) ? 0x50 : ((xor % 5) == 2) ? 0x7d : ((xor % 5) == 3) ? 0x04 : 0x3f);
        }
        return new String(cString).intern();
    }
}
