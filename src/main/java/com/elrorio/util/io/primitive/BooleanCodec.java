/*
 * Encodes a boolean as one byte through ByteCodec: true is written as 1, false as 0, and reading
 * takes any nonzero byte as true.
 */
package com.elrorio.util.io.primitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A boolean on a stream, as one byte (1 or 0).
 */
public final class BooleanCodec {

    private BooleanCodec() {
    }

    public static void writeValue(boolean value, OutputStream out) throws IOException {
        ByteCodec.writeValue((byte) (value ? 1 : 0), out);
    }

    public static boolean readValue(InputStream in) throws IOException {
        return ByteCodec.readValue(in) != 0;
    }
}
