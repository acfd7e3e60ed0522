/*
 * Reads and writes the SSH string: a uint32 byte count followed by that many bytes, read in full
 * or failing with EOFException. The text variants convert with a charset the caller names.
 */
package com.elrorio.inet.ssh.types;


import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH "string" data type: a uint32 length followed by that many octets.
 */
public final class SshString {

    public static byte[] readValue(InputStream in) throws IOException {
        long length = SshUint32.readLongFrom(in);
        // The count is unsigned and can reach 2^32-1, but a Java array holds at most
        // Integer.MAX_VALUE, so larger counts are refused before allocation.
        if (length > Integer.MAX_VALUE) {
            throw new IOException("String too long: " + length);
        }
        return readFully(new byte[(int) length], in);
    }

    public static String readValue(InputStream in, String encoding) throws IOException {
        return new String(readValue(in), encoding);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        SshUint32.writeLongTo(value.length, out);
        out.write(value);
    }

    public static void writeValue(String value, String encoding, OutputStream out) throws IOException {
        writeValue(value.getBytes(encoding), out);
    }

    private SshString() {
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        // readFully loops until every byte arrives and throws EOFException if the stream ends
        // first; the wrapper does no buffering, so nothing past the string is consumed.
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}
