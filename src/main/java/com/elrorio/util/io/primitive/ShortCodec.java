package com.elrorio.util.io.primitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A 16-bit number on a stream, most significant byte first.
 */
public final class ShortCodec {

    private ShortCodec() {
    }

    public static void writeBigEndianValue(int value, OutputStream out) throws IOException {
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    /**
     * @return the number read, unsigned (0..65535)
     */
    public static int readBigEndianValue(InputStream in) throws IOException {
        byte[] bytes = new byte[2];
        ByteCodec.readFully(in, bytes, 0, 2);
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
