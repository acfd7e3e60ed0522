package com.elrorio.util.io.primitive;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte array on a stream: its length as a 32-bit big endian number, then its bytes.
 */
public final class IntByteArrayCodec {

    private IntByteArrayCodec() {
    }

    public static void writeBigEndianValue(byte[] value, OutputStream out) throws IOException {
        writeBigEndianValue(value, 0, value.length, out);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        Assert.isValidArray(value, offset, length);
        IntCodec.writeBigEndianValue(length, out);
        out.write(value, offset, length);
    }

    /**
     * @throws IOException where the length is negative or the stream ends early
     */
    public static byte[] readBigEndianValue(InputStream in) throws IOException {
        int length = IntCodec.readBigEndianValue(in);
        if (length < 0) {
            throw new IOException("negative length " + length);
        }
        byte[] value = new byte[length];
        ByteCodec.readFully(in, value, 0, length);
        return value;
    }
}
