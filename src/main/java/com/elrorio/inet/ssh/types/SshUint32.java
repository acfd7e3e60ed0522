/*
 * Converts between unsigned 32-bit values and four big-endian bytes. Values are held in a long so
 * the full range 0..4294967295 stays positive, and the int accessors reinterpret the same bits as
 * signed.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH "uint32" data type: four octets in network (big endian) order.
 */
public final class SshUint32 {

    private final long value;

    public SshUint32(long value) {
        // Masking keeps the low 32 bits, e.g. -1 becomes 4294967295.
        this.value = value & 0xffffffffL;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        // Values above Integer.MAX_VALUE come out negative, e.g. 4294967295 gives -1.
        return (int) value;
    }

    public void writeTo(OutputStream out) throws IOException {
        writeLongTo(value, out);
    }

    public static long readLongFrom(InputStream in) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // Each new byte shifts the earlier ones up eight bits: bytes 00 00 01 02 give 258.
            value = (value << 8) | SshByte.readIntFrom(in);
        }
        return value;
    }

    public static int readIntFrom(InputStream in) throws IOException {
        return (int) readLongFrom(in);
    }

    public static long readValue(InputStream in) throws IOException {
        return readLongFrom(in);
    }

    public static void writeLongTo(long value, OutputStream out) throws IOException {
        // Only the low 32 bits of the long are written, most significant byte first.
        out.write((int) (value >>> 24) & 0xff);
        out.write((int) (value >>> 16) & 0xff);
        out.write((int) (value >>> 8) & 0xff);
        out.write((int) value & 0xff);
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        // A negative int is sign-extended when widened, but only its low 32 bits are written, so
        // -1 goes out as FF FF FF FF.
        writeLongTo(value, out);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        writeLongTo(value, out);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
