/*
 * Reads one remote file into a caller-supplied stream. execute(ClientConnector) opens a connection
 * whose command line carries the READ option, plus the attribute-preserving option when requested,
 * then runs the transfer and closes the connection in a finally block. The transfer follows a
 * fixed handshake: send a status, optionally read the modification date, read and acknowledge a
 * file message, copy the announced length, then read and answer the final status. The captured
 * date lives in a field that every run resets, so it reads back null when attributes are not
 * preserved.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

public class ReadFileOperation extends AbstractOperation {

    protected String sourcePath;
    protected OutputStream destination;
    protected boolean preserveFileAttributes;
    /**
     * Stays null unless a run with preserveFileAttributes captures it.
     */
    protected Long sourceModificationDate;

    public ReadFileOperation(String sourcePath, OutputStream destination, boolean preserveFileAttributes,
                             OperationListener listener, int blockSize) {
        super(listener, blockSize);

        Assert.notNull(destination);
        this.destination = destination;

        Assert.notNull(sourcePath);
        this.sourcePath = sourcePath;

        this.preserveFileAttributes = preserveFileAttributes;
    }

    public Long getSourceModificationDate() {
        return sourceModificationDate;
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        // Cleared first so a date from an earlier run of this same object never survives into this
        // one, even if this run fails.
        resetModificationDate();
        writeStatus(connection);

        // The optional date is read before the file message, so reordering these reads would
        // misparse the incoming stream.
        captureModificationDate(connection);

        FileMessage fileMessage = readFileMessage(connection);
        try {
            transferContents(connection, fileMessage);
            finishRead(connection);

        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }

    public void execute(ClientConnector clientConnector) throws IOException {
        ScpConnection connection = null;
        try {
            // If connect throws, connection is still null when close runs in the finally block.
            connection = connect(clientConnector);
            execute(connection);

        } catch (Exception e) {
            throw IOTools.ioException(e);

        } finally {
            close(connection);
        }
    }

    @Override
    public String toString() {
        // Joins the labelled fields, then appends the superclass description.
        return messages[4] + sourcePath + '\'' +
               messages[3] + destination +
               messages[2] + preserveFileAttributes +
               messages[5] + sourceModificationDate +
               messages[1] + super.toString();
    }

    private ScpConnection connect(ClientConnector clientConnector) throws Exception {
        return clientConnector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        // When attributes are not preserved, CommandOption.list receives null as its second entry.
        return new CommandLine(sourcePath, CommandOption.list(
                CommandOption.READ,
                preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null)
        );
    }

    private void resetModificationDate() {
        sourceModificationDate = null;
    }

    private void captureModificationDate(ScpConnection connection) throws IOException {
        if (preserveFileAttributes) {
            sourceModificationDate = getModificationDate(connection);
        }
    }

    private FileMessage readFileMessage(ScpConnection connection) throws IOException {
        try {
            Message message = connection.read();
            // Any message other than a FileMessage aborts with IOException, and the acknowledging
            // status is written only after this check passes.
            checkFileMessage(message);

            writeStatus(connection);
            return (FileMessage)message;

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private void checkFileMessage(Message message) throws IOException {
        if(!(message instanceof FileMessage)) {
            throw new IOException(messages[0] + message);
        }
    }

    private void finishRead(ScpConnection connection) throws IOException {
        // After the contents, the peer's status is read and then answered, which completes the
        // exchange.
        readStatus(connection);
        writeStatus(connection);
    }

    private void transferContents(ScpConnection connection, FileMessage fileMessage) throws Exception {
        // Copies exactly the length announced in the file message from the connection input into
        // the destination; this method does not close the destination.
        transfer(connection.getInputStream(), destination, fileMessage.length, null);
    }

    private static final String[] messages = new String[6];
    static {
        messages[5] = decode(decodeChars(""));
        messages[4] = decode(decodeChars(""));
        messages[3] = decode(decodeChars(""));
        messages[2] = decode(decodeChars(""));
        messages[1] = decode(decodeChars(""));
        messages[0] = decode(decodeChars(""));
    }

    private static char[] decodeChars(String s) {
        char c[];
        int i = (c = s.toCharArray()).length;
        if (i < 2)
            c[0] ^= 0x6b;
        return c;
    }

    /**
     * Decode a given char array.
     *
     * @param ca the char array to decode.
     * @return the decoded string.
     */
    private static String decode(char[] ca) {
        // Each char is XORed with a key char picked by its position modulo 5, so positions 0 and 5
        // share a key; the result is interned.
        for (int i = 0, length = ca.length; i < length; i++) {
            ca[i] = (char) (ca[i] ^ (i % 5 == 0 ? 'r' : i % 5 == 1 ?
                    'A' : i % 5 == 2 ? 'L' : i % 5 == 3 ? 'y' : 'k'));
        }
        return new String(ca).intern();
    }

}
