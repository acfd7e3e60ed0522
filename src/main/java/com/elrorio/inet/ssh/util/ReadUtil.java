package com.elrorio.inet.ssh.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads exact amounts of data.
 */
public final class ReadUtil {

    /**
     * Reads exactly {@code length} bytes.
     *
     * @throws java.io.EOFException if the stream ends first
     */
    public static byte[] read(int length, InputStream in) throws IOException {
        return read(new byte[length], in);
    }

    /**
     * Fills the array.
     */
    public static byte[] read(byte[] data, InputStream in) throws IOException {
        return read(data, 0, data.length, in);
    }

    /**
     * Fills {@code length} bytes of the array from {@code offset} on.
     */
    public static byte[] read(byte[] data, int offset, int length, InputStream in) throws IOException {
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }

    private ReadUtil() {
    }
}
