package com.elrorio.util.io;

/**
 * Byte array output stream that gives access to its buffer without copying.
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {

    public ByteArrayOutputStream() {
        super();
    }

    public ByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * @return the internal buffer; the first {@link #size()} bytes are the content
     */
    public synchronized byte[] getBuffer() {
        return buf;
    }

    public synchronized int getPosition() {
        return count;
    }
}
