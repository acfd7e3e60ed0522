package com.elrorio.util.io.primitive;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One byte on a stream.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static void writeValue(byte value, OutputStream out) throws IOException {
        out.write(value);
    }

    /**
     * @throws EOFException at the end of the stream
     */
    public static byte readValue(InputStream in) throws IOException {
        int value = in.read();
        if (value < 0) {
            throw new EOFException();
        }
        return (byte) value;
    }

    /**
     * Reads exactly length bytes into the buffer.
     * @throws EOFException where the stream ends before
     */
    static void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int count = in.read(buffer, offset, length);
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
            length -= count;
        }
    }
}
