/*
 * Writes and reads an int as four bytes, most significant first: 0x01020304 becomes 01 02 03 04.
 */
package com.elrorio.util.io.primitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A 32-bit number on a stream, most significant byte first.
 */
public final class IntCodec {

    private IntCodec() {
    }

    public static void writeBigEndianValue(int value, OutputStream out) throws IOException {
        out.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public static int readBigEndianValue(InputStream in) throws IOException {
        byte[] bytes = new byte[4];
        ByteCodec.readFully(in, bytes, 0, 4);
        // Masking each byte with 0xFF stops sign extension; without it, byte FF would turn into -1
        // and cover the higher bytes.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
