/*
 * Receives a directory tree from the remote side of an SCP connection into a local destination. It
 * acts as the receiving side: it sends an initial OK, then reads one entry, which for a directory
 * pulls in its contents recursively. Each entry may start with a time message when attributes are
 * preserved, followed by a file, directory or end-of-directory message. Files are streamed to disk
 * through transfer(), and directories are created and filled until their end message. Entry names
 * whose canonical path lies outside the directory being filled are rejected. A failure sends a
 * fatal error to the peer and is rethrown as IOException.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.WarningMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReadDirectoryOperation extends AbstractOperation {
    private String path;
    /**
     * The local directory that the received top-level entry is created in.
     */
    private File destination;
    private boolean preserveAttributes;
    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    /**
     * A null path or destination fails the Assert checks.
     */
    public ReadDirectoryOperation(String path, File destination, boolean preserveAttributes, OperationListener operationListener, int bufferSize) {
        super(operationListener, bufferSize);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(destination);
        this.destination = destination;
        this.preserveAttributes = preserveAttributes;
    }

    @Override
    public void execute(ScpConnection scpConnection) throws IOException {
        writeStatus(scpConnection);
        try {
            readEntry(scpConnection, destination);
        } catch (Exception e) {
            writeError(scpConnection, e);
            throw IOTools.ioException(e);
        }
    }

    /**
     * Opens the connection with the command line built from this operation and runs the transfer;
     * the connection is closed in every case, including when connect() itself failed and the
     * connection is still null.
     */
    public void execute(ClientConnector clientConnector) throws IOException {
        ScpConnection scpConnection = null;
        try {
            scpConnection = openConnection(clientConnector);
            execute(scpConnection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            close(scpConnection);
        }
    }

    @Override
    public String toString() {
        return strings[2] + path + '\'' + strings[3] + destination + strings[1] + preserveAttributes + strings[0] + super.toString();
    }

    private ScpConnection openConnection(ClientConnector clientConnector) throws Exception {
        return clientConnector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        // Requests a recursive read, and adds attribute preservation only when preserveAttributes
        // is set; otherwise null is passed in the third position.
        return new CommandLine(path, CommandOption.list(CommandOption.READ, CommandOption.RECURSIVE, preserveAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    /**
     * A time message is expected only when attributes are preserved; otherwise null means no time
     * is set.
     */
    private Long readModificationDate(ScpConnection scpConnection) throws IOException {
        return preserveAttributes ? getModificationDate(scpConnection) : null;
    }

    /**
     * Returning null for an end-of-directory message is what ends the receiveEntries loop. The
     * modification time is applied only after the entry is complete, because writing a file or
     * adding children to a directory would otherwise change the time again.
     */
    private File readEntry(ScpConnection scpConnection, File currentDirectory) throws Exception {
        Long modificationDate = readModificationDate(scpConnection);
        Message message = scpConnection.read();

        checkError(message);

        if (isEndOfDirectory(message)) {
            return null;
        }

        File entry = isFileMessage(message)
                ? receiveFile(scpConnection, (FileMessage) message, currentDirectory)
                : receiveDirectory(scpConnection, (DirectoryMessage) message, currentDirectory);

        if (modificationDate != null) {
            entry.setLastModified(modificationDate);
        }

        return entry;
    }

    /**
     * The local file is opened before the OK, so a failure to create it happens before the sender
     * starts streaming. The output stream is closed in every case.
     */
    private File receiveFile(ScpConnection scpConnection, FileMessage fileMessage, File currentDirectory) throws Exception {
        File file = resolveEntry(currentDirectory, fileMessage.name);
        FileOutputStream out = new FileOutputStream(file);
        writeStatus(scpConnection);
        try {
            transfer(scpConnection.getInputStream(), out, fileMessage.length, file);
            acknowledgeFile(scpConnection);
            return file;
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * Warnings are treated the same as fatal errors: both abort the read with an IOException
     * prefixed by strings[4].
     */
    private void checkError(Message message) throws IOException {
        if (message instanceof WarningMessage || message instanceof FatalErrorMessage) {
            throw new IOException(strings[4] + message);
        }
    }

    private boolean isEndOfDirectory(Message message) {
        return message instanceof EndDirectoryMessage;
    }

    private boolean isFileMessage(Message message) {
        return message instanceof FileMessage;
    }

    /**
     * The result of mkdirs() is not checked. The listener is notified, an OK asks for the
     * contents, the children are read until their end message, and a final OK acknowledges that
     * end.
     */
    private File receiveDirectory(ScpConnection scpConnection, DirectoryMessage directoryMessage, File currentDirectory) throws Exception {
        File directory = resolveEntry(currentDirectory, directoryMessage.name);
        directory.mkdirs();
        listener.onDirectoryCreated(directory);
        writeStatus(scpConnection);
        receiveEntries(scpConnection, directory);
        finishDirectory(scpConnection);
        return directory;
    }

    /**
     * The separator is appended to the base so that a sibling such as /data/outside does not pass
     * as inside /data/out. For base /data/out, the name "../x" resolves to /data/x and is
     * rejected, and the name "." resolves to /data/out itself, which lacks the trailing separator
     * and is rejected too.
     */
    private File resolveEntry(File currentDirectory, String name) throws IOException {
        File entry = new File(currentDirectory, name);
        String base = currentDirectory.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!entry.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid entry name: " + name);
        }
        return entry;
    }

    /**
     * The loop body is empty because each readEntry call handles one whole entry.
     */
    private void receiveEntries(ScpConnection scpConnection, File currentDirectory) throws Exception {
        while (readEntry(scpConnection, currentDirectory) != null) {
        }
    }

    private void finishDirectory(ScpConnection scpConnection) throws IOException {
        writeStatus(scpConnection);
    }

    /**
     * Reads the status the sender sends after the file data, then replies with OK.
     */
    private void acknowledgeFile(ScpConnection scpConnection) throws IOException {
        readStatus(scpConnection);
        writeStatus(scpConnection);
    }

    private static char[] decodeChars(String sString) {
        char[] cString = sString.toCharArray();
        if (cString.length < 2) {
            cString[0] ^= 0xc;
        }
        return cString;
    }

    // decodes a string stored with a rotating five-byte XOR key
    private static String decode(char[] cString) {
        for (int xor = 0, mas = cString.length; xor < mas; xor++) {
            cString[xor] ^= (((xor % 5) == 0) ? 0x2a : ((xor % 5) == 1) ? 0x45 : ((xor % 5) == 2) ? 0x18 : ((xor % 5) == 3) ? 0x70 : 0x0c);
        }
        return new String(cString).intern();
    }
}
