package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An open file of an SFTP session: reads and writes at the offsets the client asks for, through the download and
 * upload streams of the server context (reopened when a request does not continue where the last one ended), and
 * records the transfer with the server context when closed.
 */
public class FileOperation implements Operation {

    private static final Logger logger = Logger.getLogger(FileOperation.class.getName());

    private final ServerContext fileSystem;
    private final OperationContext operationContext;
    private final VirtualFile file;

    private InputStream in;
    private long inPosition;
    private OutputStream out;
    private long outPosition;
    private long bytesRead;
    private long bytesWritten;
    private boolean read;
    private boolean written;
    private boolean uploadFailed;

    public FileOperation(ServerContext fileSystem, OperationContext operationContext, VirtualFile file) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        Assert.notNull(operationContext);
        this.operationContext = operationContext;
        Assert.notNull(file);
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }

    /**
     * Opens the file for reading at the given offset.
     */
    public synchronized void openForReading(long offset) throws Exception {
        closeQuietly(in);
        in = fileSystem.openDownload(operationContext, file, offset);
        inPosition = offset;
        read = true;
    }

    /**
     * Opens the file for writing at the given offset.
     */
    public synchronized void openForWriting(long offset) throws Exception {
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                out = null;
                uploadFailed = true;
                fileSystem.reportUploadFailureQuiet(operationContext, file, bytesWritten);
                written = false;
                throw e;
            }
        }
        out = fileSystem.openUpload(operationContext, file, offset);
        outPosition = offset;
        written = !uploadFailed;
    }

    /**
     * Reads up to {@code length} bytes at {@code offset}.
     *
     * @return the bytes read, or {@code null} at the end of the file
     */
    public synchronized byte[] readData(long offset, int length) throws Exception {
        if (in == null || offset != inPosition) {
            openForReading(offset);
        }
        byte[] buffer = new byte[length];
        int count = 0;
        while (count < length) {
            int n = in.read(buffer, count, length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        if (count == 0 && length > 0) {
            return null;
        }
        inPosition += count;
        bytesRead += count;
        if (count < length) {
            byte[] data = new byte[count];
            System.arraycopy(buffer, 0, data, 0, count);
            return data;
        }
        return buffer;
    }

    /**
     * Writes the data at {@code offset}.
     */
    public synchronized void writeData(long offset, byte[] data) throws Exception {
        if (out == null || offset != outPosition) {
            openForWriting(offset);
        }
        out.write(data);
        outPosition += data.length;
        bytesWritten += data.length;
    }

    public synchronized void close() {
        if (in != null) {
            closeQuietly(in);
            in = null;
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                logger.log(Level.FINE, "Closing " + file.getPath(), e);
                fileSystem.reportUploadFailureQuiet(operationContext, file, bytesWritten);
                written = false;
            }
            out = null;
        }
        if (written) {
            fileSystem.recordUpload(operationContext, file, bytesWritten, Collections.<String, Object>emptyMap());
            written = false;
        }
        if (read) {
            fileSystem.recordDownload(operationContext, file, bytesRead);
            read = false;
        }
    }

    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            logger.log(Level.FINE, "Closing a stream", e);
        }
    }
}
