/*
 * Encodes and decodes the SSH boolean as one octet through the shared TRUE and FALSE instances.
 * Reads accept any non-zero octet as true, while writes emit only 1 or 0, so decoding and then
 * encoding again may change the byte.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH "boolean" data type: one octet, zero for false and any other value for true.
 */
public final class SshBoolean {

    public static final SshBoolean TRUE = new SshBoolean(true);
    public static final SshBoolean FALSE = new SshBoolean(false);

    private final boolean value;

    private SshBoolean(boolean value) {
        this.value = value;
    }

    public static SshBoolean valueOf(boolean value) {
        // Returns one of the two shared constants, so instances can be compared with ==.
        return value ? TRUE : FALSE;
    }

    public boolean booleanValue() {
        return value;
    }

    public void writeTo(OutputStream out) throws IOException {
        writeBooleanTo(value, out);
    }

    public static SshBoolean readFrom(InputStream in) throws IOException {
        return valueOf(readBooleanFrom(in));
    }

    public static boolean readBooleanFrom(InputStream in) throws IOException {
        // Any non-zero octet counts as true, e.g. 0x02 reads as true; end of stream raises
        // EOFException from SshByte.
        return SshByte.readIntFrom(in) != 0;
    }

    public static void writeBooleanTo(boolean value, OutputStream out) throws IOException {
        // Only 1 or 0 is ever written, whatever byte was read.
        out.write(value ? 1 : 0);
    }

    public static void writeValue(boolean value, OutputStream out) throws IOException {
        writeBooleanTo(value, out);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
