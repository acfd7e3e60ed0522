package com.elrorio.util.io.primitive;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte array of up to 65535 bytes on a stream: its length as a 16-bit big endian number, then its bytes.
 */
public final class ShortByteArrayCodec {

    private ShortByteArrayCodec() {
    }

    public static void writeBigEndianValue(byte[] value, OutputStream out) throws IOException {
        writeBigEndianValue(value, 0, value.length, out);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        Assert.isValidArray(value, offset, length);
        Assert.lessOrEqual(length, 0xFFFFL, "array too long");
        ShortCodec.writeBigEndianValue(length, out);
        out.write(value, offset, length);
    }

    public static byte[] readBigEndianValue(InputStream in) throws IOException {
        int length = ShortCodec.readBigEndianValue(in);
        byte[] value = new byte[length];
        ByteCodec.readFully(in, value, 0, length);
        return value;
    }
}
