/*
 * Writes a long as two big-endian ints through IntCodec, the high half first, and joins them back
 * on reading.
 */
package com.elrorio.util.io.primitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A 64-bit number on a stream, most significant byte first.
 */
public final class LongCodec {

    private LongCodec() {
    }

    public static void writeBigEndianValue(long value, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue((int) (value >>> 32), out);
        IntCodec.writeBigEndianValue((int) value, out);
    }

    public static long readBigEndianValue(InputStream in) throws IOException {
        long high = IntCodec.readBigEndianValue(in);
        long low = IntCodec.readBigEndianValue(in);
        // The mask keeps the low half from sign extending: a low int of 0x80000000 would otherwise
        // set all the high bits.
        return (high << 32) | (low & 0xFFFFFFFFL);
    }
}
