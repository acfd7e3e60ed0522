/*
 * Reads and writes one octet as an int in 0..255, turning the -1 that InputStream.read returns at
 * end of stream into an EOFException.
 */
package com.elrorio.inet.ssh.types;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH "byte" data type: a single octet.
 */
public final class SshByte {

    public static int readIntFrom(InputStream in) throws IOException {
        int value = in.read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        // Only the low eight bits are kept, e.g. 0x1FF is written as 0xFF.
        out.write(value & 0xff);
    }

    public static void writeValue(int value, OutputStream out) throws IOException {
        writeIntTo(value, out);
    }

    private SshByte() {
    }
}
