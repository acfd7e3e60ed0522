package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * SSH "mpint" data type: a two's complement big endian number stored as a string.
 */
public final class SshMpint {

    public static byte[] readValue(InputStream in) throws IOException {
        byte[] value = SshString.readValue(in);
        return value.length == 0 ? new byte[1] : value;
    }

    public static BigInteger readBigIntegerFrom(InputStream in) throws IOException {
        return new BigInteger(readValue(in));
    }

    /**
     * Writes the two's complement representation, dropping superfluous leading octets (zero value is written
     * as an empty string).
     */
    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        writeBigIntegerTo(new BigInteger(value), out);
    }

    public static void writeBigIntegerTo(BigInteger value, OutputStream out) throws IOException {
        SshString.writeValue(value.signum() == 0 ? new byte[0] : value.toByteArray(), out);
    }

    private SshMpint() {
    }
}
