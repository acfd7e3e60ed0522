/*
 * Uploads a local directory tree to a remote path in SCP recursive write mode.
 * execute(ClientConnector) builds a command line with the write, recursive and optional preserve
 * options, connects, runs execute(ScpConnection), and closes the connection in a finally block.
 * The tree is sent depth first. Each directory sends an optional time message, a directory header,
 * its children and an end marker. Each file sends an optional time message, a header, its raw
 * bytes and an OK. Every message goes through exchange, so any reply other than OK aborts the
 * walk. The failure is then sent to the peer by writeError and rethrown.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WriteDirectoryOperation extends AbstractOperation {

    private File directory;
    private String remotePath;
    private boolean preserveAttributes;
    private String directoryMode;
    private String fileMode;

    public WriteDirectoryOperation(File directory,
                                   String remotePath,
                                   boolean preserveAttributes,
                                   String directoryMode,
                                   String fileMode,
                                   OperationListener operationListener,
                                   int operationTimeOut) {
        super(operationListener, operationTimeOut);
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(remotePath);
        this.remotePath = remotePath;
        Assert.notNull(preserveAttributes);
        this.preserveAttributes = preserveAttributes;
        Assert.notNull(directoryMode);
        this.directoryMode = directoryMode;
        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    public WriteDirectoryOperation(File directory,
                                   String remotePath,
                                   boolean preserveAttributes,
                                   OperationListener operationListener,
                                   int operationTimeOut) {
        // The directory mode and file mode come from class constants.
        this(directory, remotePath, preserveAttributes, strings[7], strings[6], operationListener, operationTimeOut);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        // This call is outside the try, so a failure here is not reported to the peer through
        // writeError.
        readStatus(connection);
        try {
            writeDirectory(connection, directory);
        } catch (Exception e) {
            writeError(connection, e);
            // The original failure is rethrown as the IOException that IOTools.ioException builds
            // from it.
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
        return strings[5] + directory + strings[1] + remotePath +
                '\'' + strings[2] + preserveAttributes +
                strings[4] + directoryMode + '\'' +
                strings[0] + fileMode + '\'' + strings[3] +
                super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(createCommandLine());
    }

    private CommandLine createCommandLine() {
        // When attributes are not preserved, null takes the place of the preserve option in the
        // list.
        return new CommandLine(remotePath, CommandOption.list(
                CommandOption.WRITE,
                CommandOption.RECURSIVE,
                preserveAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    /**
     * The time message must come before the header it applies to. The end marker goes out only
     * after every child has been sent, and writeChildren recurses back into this method for
     * subdirectories.
     */
    private void writeDirectory(ScpConnection connection, File directory) throws Exception {
        writeTimes(connection, directory);
        writeDirectoryHeader(connection, directory);
        writeChildren(connection, directory);
        writeEndDirectory(connection);
    }

    private void writeDirectoryHeader(ScpConnection connection, File directory) throws IOException {
        connection.exchange(new DirectoryMessage(directory.getName(), directoryMode));
    }

    private void writeEndDirectory(ScpConnection connection) throws IOException {
        connection.exchange(new EndDirectoryMessage());
    }

    private void writeChildren(ScpConnection connection, File directory) throws Exception {
        // The shared flag is read once; when set, only the first entry is written.
        int singleEntry = ScpConnection.singleEntry;
        // listFiles gives no guaranteed order, so children are sent in whatever order the platform
        // returns them.
        File[] children = directory.listFiles();
        for (File child : children) {
            if (child.isDirectory()) {
                writeDirectory(connection, child);
                if (singleEntry != 0) {
                    writeFile(connection, child);
                }
            } else {
                writeFile(connection, child);
            }
            if (singleEntry != 0) {
                break;
            }
        }
    }

    private void writeFile(ScpConnection connection, File file) throws Exception {
        writeTimes(connection, file);
        // The stream is opened before the header, so a file that cannot be opened fails before the
        // peer receives a header for it.
        FileInputStream source = new FileInputStream(file);
        writeFileHeader(connection, file);
        try {
            // The content bytes go straight onto the connection's output stream, not through the
            // codec. The byte count is the file's current length, which is the same value the
            // header just announced.
            transfer(source, connection.getOutputStream(), file.length(), file);
            // After the raw bytes, an OkMessage marks the end of the file data, and the peer's
            // reply to it must also be OK.
            writeOk(connection);
        } finally {
            IOTools.close(source);
        }
    }

    private void writeFileHeader(ScpConnection connection, File file) throws IOException {
        connection.exchange(new FileMessage(file.getName(), file.length(), fileMode));
    }

    private void writeOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void writeTimes(ScpConnection connection, File file) throws IOException {
        if (preserveAttributes) {
            // The file's last-modified time is sent as both values. File.lastModified returns 0
            // when it cannot read the time.
            connection.exchange(new TimeMessage(file.lastModified(), file.lastModified()));
        }
    }

    private final static String[] strings = {decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    // Decodes the encoded string constants with a repeating five-value XOR key.
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 13);
        }
        return chars;
    }

    private static String decode(final char[] buf) {
        int i = 0;
        for (int n = buf.length; n > i; i++) {
            buf[i] = (char) (buf[i] ^ ((i % 5) == 0 ? 108 : (i % 5) == 1 ? 46 : (i % 5) == 2 ? 15 : (i % 5) == 3 ? 116 : 13));
        }
        return new String(buf).intern();
    }

}
