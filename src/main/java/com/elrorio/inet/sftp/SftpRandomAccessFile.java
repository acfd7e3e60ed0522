/*
 * Wraps a handle from SftpClient.open and keeps a local file pointer: each read or write is one
 * request at the pointer's offset, after which the pointer moves by the bytes transferred. With
 * the append flag the pointer starts at the size reported by fstat. Every public method locks the
 * object, and after close() every read and write throws.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * A remote file opened through SFTP, read and written at a file pointer.
 */
public class SftpRandomAccessFile implements JRandomAccessFile {

    protected final byte[] handle;
    protected final SftpClient client;
    protected SftpFile file;
    /**
     * Offset of the next read or write; setFilePointer refuses negative values.
     */
    private long pointer;
    private boolean closed;

    private static byte[] openHandle(SftpFile file, JFileOpenFlags flags, JAcl.Mask mode) throws SftpException {
        Assert.notNull(file);
        Assert.notNull(flags);
        Assert.notNull(mode);
        return ((SftpClient) file.getFileSystem()).open(file.getPath(), flags, mode, new SftpFileAttributes());
    }

    public SftpRandomAccessFile(SftpFile file, JFileOpenFlags flags, JAcl.Mask mode) throws SftpException {
        this(openHandle(file, flags, mode), (SftpClient) file.getFileSystem());
        this.file = file;
        // Append is done on the client side: the pointer starts at the current size, so a
        // 1000-byte file gets its first write at offset 1000.
        if (flags.append()) {
            pointer = length();
        }
    }

    protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
        Assert.notNull(handle);
        Assert.notNull(client);
        this.handle = handle;
        this.client = client;
    }

    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        ensureOpen();
        // A zero-length read returns 0 without a request, even at end of file.
        if (length == 0) {
            return 0;
        }
        // The server may return fewer bytes than asked; only those are copied and counted.
        byte[] data = client.read(handle, pointer, length);
        // A null from the client means SSH_FX_EOF, reported as -1 as InputStream does.
        if (data == null) {
            return -1;
        }
        System.arraycopy(data, 0, buffer, offset, data.length);
        pointer += data.length;
        return data.length;
    }

    public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        ensureOpen();
        // Only the given slice is copied into its own array for the request; the pointer moves by
        // the full length once the server answers OK.
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        client.write(handle, pointer, data);
        pointer += length;
    }

    public synchronized void setFilePointer(long position) {
        Assert.greaterOrEqual(position, 0L, "position");
        pointer = position;
    }

    private synchronized long length() throws SftpException {
        ensureOpen();
        return client.fstat(handle).getSize();
    }

    public synchronized void close() throws IOException {
        if (!closed) {
            // closed is set before the request, so a close that fails is not sent again and later
            // reads and writes still throw.
            closed = true;
            client.close(handle);
        }
    }

    private void ensureOpen() throws SftpException {
        if (closed) {
            throw new SftpException("File closed");
        }
    }
}
