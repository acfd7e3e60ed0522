/*
 * Adapts a JRandomAccessFile to InputStream: reads go to the file from its current pointer, and
 * close closes it. The second constructor opens an existing file with read access and a read lock,
 * then moves the pointer to the offset before any read.
 */
package com.elrorio.inet.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an open {@link JRandomAccessFile} as a stream.
 */
public class JFileInputStream extends InputStream {

    private final JRandomAccessFile file;

    public JFileInputStream(JRandomAccessFile file) {
        this.file = file;
    }

    /**
     * Opens the file for reading from the offset.
     */
    public JFileInputStream(JFile file, long offset) throws IOException {
        this(open(file, offset));
    }

    private static JRandomAccessFile open(JFile file, long offset) throws IOException {
        JAcl.Mask mask = new JAcl.Mask();
        mask.setReadData(true);
        JFileOpenFlags flags = new JFileOpenFlags();
        flags.setOpenExisting(true);
        flags.setReadLock(true);
        JRandomAccessFile opened = file.getRandomAccessFile(flags, mask);
        opened.setFilePointer(offset);
        return opened;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int read;
        // Loops while the file returns 0 bytes, so a single-byte read ends only with a byte or
        // with -1 at the end of the file.
        while ((read = read(one, 0, 1)) == 0) {
            // nothing yet
        }
        return read == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A zero-length request returns 0 at once, as InputStream requires, without calling the
        // file.
        if (length == 0) {
            return 0;
        }
        return file.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
