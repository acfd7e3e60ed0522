package com.elrorio.inet.file;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an open {@link JRandomAccessFile} as a stream.
 */
public class JFileOutputStream extends OutputStream {

    private final JRandomAccessFile file;

    public JFileOutputStream(JRandomAccessFile file) {
        this.file = file;
    }

    /**
     * Creates or truncates the file and writes it from the start.
     */
    public JFileOutputStream(JFile file) throws IOException {
        this(file, 0L);
    }

    /**
     * Opens or creates the file and writes it from the offset; offset 0 truncates it.
     */
    public JFileOutputStream(JFile file, long offset) throws IOException {
        this(open(file, offset));
    }

    private static JRandomAccessFile open(JFile file, long offset) throws IOException {
        JAcl.Mask mask = new JAcl.Mask();
        mask.setWriteData(true);
        JFileOpenFlags flags = new JFileOpenFlags();
        flags.setOpenOrCreate(true);
        flags.setCreateTruncate(offset == 0);
        flags.setWriteLock(true);
        JRandomAccessFile opened = file.getRandomAccessFile(flags, mask);
        opened.setFilePointer(offset);
        return opened;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
