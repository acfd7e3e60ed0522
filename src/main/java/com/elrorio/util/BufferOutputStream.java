/*
 * An OutputStream that writes into a Buffer at its own index through Buffer.set. While index is
 * inside the content, writes overwrite; bulk writes also reset the Buffer's length to their end.
 * setIndex lets callers move the write point, and setBuffer and reset move it back to 0.
 */
package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class BufferOutputStream extends OutputStream {

    private Buffer buffer;
    private int index;

    public BufferOutputStream(Buffer buffer) {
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

    public int getIndex() {
        return index;
    }

    /**
     * No range check here; Buffer.set decides between overwriting and appending.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void reset() {
        index = 0;
    }

    /**
     * If index is at or past the Buffer's length, Buffer.set appends at the Buffer's end, not at
     * index.
     */
    public void write(int b) throws IOException {
        buffer.set((byte) (b & 0xFF), index);
        index++;
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        buffer.set(buf, off, len, index);
        index += len;
    }

}
