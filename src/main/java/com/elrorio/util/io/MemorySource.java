/*
 * Keeps the content in one byte array: each input stream reads the array held when it was opened,
 * and each output stream collects its bytes and puts them in place as the new array only when it
 * is closed.
 */
package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data kept in memory: what is written replaces the content when the stream is closed.
 */
public class MemorySource implements DataSource {

    private byte[] buffer;

    public MemorySource() {
        this(new byte[0]);
    }

    public MemorySource(byte[] data) {
        // Null becomes an empty array, so buffer is never null.
        this.buffer = data != null ? data : new byte[0];
    }

    /**
     * @return the content
     */
    public synchronized byte[] getBuffer() {
        // Returns the array itself, not a copy.
        return buffer;
    }

    public synchronized void setBuffer(byte[] data) {
        this.buffer = data != null ? data : new byte[0];
    }

    public boolean readAllowed() {
        return true;
    }

    public boolean writeAllowed() {
        return true;
    }

    public InputStream getInputStream() {
        return new java.io.ByteArrayInputStream(getBuffer());
    }

    public OutputStream getOutputStream() {
        return new java.io.ByteArrayOutputStream() {
            public void close() throws IOException {
                super.close();
                setBuffer(toByteArray());
            }
        };
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '[' + getBuffer().length + ']';
    }
}
