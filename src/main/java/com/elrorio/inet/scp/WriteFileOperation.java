/*
 * Uploads one InputStream as a single named remote file over SCP. execute(ClientConnector) builds
 * a write command line, adding the preserve option only when a modification date is given,
 * connects, runs execute(ScpConnection), and always closes the connection. The exchange reads the
 * initial status, sends an optional time message and a file header, then streams exactly
 * lengthBytes bytes and an OK. Only failures during the content and the OK are sent to the peer
 * through writeError; earlier failures propagate directly. The fields are protected so subclasses
 * can read or replace them before execute runs.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

public class WriteFileOperation extends AbstractOperation {

    protected InputStream source;
    protected String destinationPath;
    protected String destinationName;
    protected long lengthBytes;
    protected Long modificationDate;
    protected String fileMode;

    public WriteFileOperation(InputStream source,
                              String destinationPath,
                              String destinationName,
                              long lengthBytes,
                              Long modificationDate,
                              String fileMode,
                              OperationListener operationListener,
                              int operationTimeOut) {
        super(operationListener, operationTimeOut);
        Assert.notNull(source);
        this.source = source;

        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;

        Assert.notNull(destinationName);
        this.destinationName = destinationName;

        // The lower bound is 0, so an empty file is accepted while -1 is not.
        Assert.greaterOrEqual(lengthBytes, 0L, strings[0]);
        this.lengthBytes = lengthBytes;

        // null is allowed here. It means no time message is sent and the preserve option is left
        // off the command line.
        this.modificationDate = modificationDate;

        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    public WriteFileOperation(InputStream source,
                              String destinationPath,
                              String destinationName,
                              long lengthBytes,
                              Long modificationDate,
                              OperationListener operationListener,
                              int operationTimeOut) {
        // The file mode comes from a class constant.
        this(source, destinationPath, destinationName, lengthBytes, modificationDate, strings[8], operationListener, operationTimeOut);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        // The status read, time message and header all sit outside the try, so a failure there
        // skips writeError.
        readStatus(connection);
        writeTime(connection);
        writeHeader(connection);
        try {
            writeContent(connection);
            writeOk(connection);
        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }

    public void execute(ClientConnector connector) throws IOException {
        ScpConnection connection = null;
        try {
            connection = connect(connector);
            execute(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            // If connect threw, the inherited close receives null.
            close(connection);
        }
    }

    @Override
    public String toString() {
        return strings[2] + source + strings[4] + destinationPath +
                '\'' + strings[1] + destinationName + '\'' +
                strings[5] + lengthBytes + strings[6] + modificationDate +
                strings[7] + fileMode + '\'' + strings[3] +
                super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(createCommandLine());
    }

    private CommandLine createCommandLine() {
        return new CommandLine(destinationPath, CommandOption.list(
                CommandOption.WRITE,
                modificationDate != null ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void writeTime(ScpConnection connection) throws IOException {
        if (modificationDate != null) {
            // The same date is sent for both time values.
            connection.exchange(new TimeMessage(modificationDate, modificationDate));
        }
    }

    private void writeHeader(ScpConnection connection) throws IOException {
        // The header announces lengthBytes, and writeContent then transfers that same count, so
        // the header and the body agree on the size.
        connection.exchange(new FileMessage(destinationName, lengthBytes, fileMode));
    }

    private void writeOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void writeContent(ScpConnection connection) throws Exception {
        // null is passed where WriteDirectoryOperation passes the local File being sent.
        transfer(source, connection.getOutputStream(), lengthBytes, null);
    }

    private final static String[] strings = {decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    // Decodes the encoded string constants with a repeating five-value XOR key.
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '+');
        }
        return chars;
    }

    private static String decode(final char[] buf) {
        int i = 0;
        for (int n = buf.length; n > i; i++) {
            buf[i] = (char) (buf[i] ^ ((i % 5) == 0 ? ':' : (i % 5) == 1 ? '7' : (i % 5) == 2 ? 'c' : (i % 5) == 3 ? 'U' : '+'));
        }
        return new String(buf).intern();
    }

}
