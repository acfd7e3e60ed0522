package com.elrorio.util.io;

/**
 * Byte array input stream whose content can be replaced.
 */
public class ByteArrayInputStream extends java.io.ByteArrayInputStream {

    public ByteArrayInputStream(byte[] buffer) {
        super(buffer);
    }

    /**
     * Replaces the content by a copy of the given bytes and reads from their start.
     */
    public synchronized void put(byte[] data, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        buf = copy;
        pos = 0;
        mark = 0;
        count = length;
    }
}
