/*
 * An InputStream over a Buffer's content, from position 0 up to the Buffer's current length, with
 * its own read position. setBuffer and reset rewind it to 0. Each read goes through
 * buffer.getBuffer(), so bytes appended to the Buffer later still become readable.
 */
package com.elrorio.util;

import java.io.InputStream;

public final class BufferInputStream extends InputStream {

    private Buffer buffer;
    private int index;

    public BufferInputStream(Buffer buffer) {
        setBuffer(buffer);
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public void setBuffer(Buffer buffer) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        reset();
    }

    public int available() {
        return (buffer.getLength() - index);
    }

    public int read() {
        if (available() == 0) {
            return -1;
        } else {
            // Masking with 0xFF returns 0–255, keeping -1 free to signal end of stream.
            return (buffer.getBuffer()[index++] & 0xFF);
        }
    }

    /**
     * Returns -1 only when nothing is left; otherwise len is clamped to what remains, so a request
     * for 0 bytes returns 0.
     */
    public int read(byte[] buf, int off, int len) {
        int available = available();
        if (available == 0) {
            return -1;
        }

        if (len > available) {
            len = available;
        }

        System.arraycopy(buffer.getBuffer(), index, buf, off, len);

        index += len;

        return len;
    }

    public void reset() {
        index = 0;
    }

}
