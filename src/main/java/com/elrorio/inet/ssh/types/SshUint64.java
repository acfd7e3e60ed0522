/*
 * Reads and writes 64-bit values as eight big-endian bytes by combining two uint32 halves; values
 * at or above 2^63 come back as negative longs.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH "uint64" data type: eight octets in network (big endian) order.
 */
public final class SshUint64 {

    public static long readLongFrom(InputStream in) throws IOException {
        // Java evaluates the left operand first, so the high word is read before the low word.
        return (SshUint32.readLongFrom(in) << 32) | SshUint32.readLongFrom(in);
    }

    public static long readValue(InputStream in) throws IOException {
        return readLongFrom(in);
    }

    public static void writeLongTo(long value, OutputStream out) throws IOException {
        // The unsigned shift moves the high 32 bits down without sign fill; writeLongTo then
        // writes only the low 32 bits of each argument.
        SshUint32.writeLongTo(value >>> 32, out);
        SshUint32.writeLongTo(value, out);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        writeLongTo(value, out);
    }

    private SshUint64() {
    }
}
