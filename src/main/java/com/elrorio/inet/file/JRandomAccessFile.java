package com.elrorio.inet.file;

import java.io.IOException;

/**
 * An open file that is read or written from a position.
 */
public interface JRandomAccessFile {

    void setFilePointer(long position) throws IOException;

    /**
     * @return the number of bytes read, -1 at the end of the file
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
