package com.elrorio.util.buffers;

import java.io.IOException;

/**
 * Store of bytes that are written at its end and read from a read position.
 */
public interface Buffer {

    /**
     * @return the next byte (0..255), or -1 where all written bytes were read
     */
    int read() throws IOException;

    int read(byte[] data) throws IOException;

    /**
     * @return the number of bytes read, or -1 where all written bytes were read
     */
    int read(byte[] data, int offset, int length) throws IOException;

    /**
     * @return the number of bytes written and not yet read
     */
    long available();

    long getReadIndex();

    void setReadIndex(long index);

    void write(int data) throws IOException;

    void write(byte[] data) throws IOException;

    void write(byte[] data, int offset, int length) throws IOException;

    long getWriteIndex();

    /**
     * Drops everything written.
     */
    void resetWrite();

    void close();
}
