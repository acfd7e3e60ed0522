package com.elrorio.inet.ssh.util.keyreader.putty;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Collects big endian data in a byte array.
 */
public class ByteArrayDataWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream output = new DataOutputStream(bytes);

    public void writeInt(int value) throws IOException {
        output.writeInt(value);
    }

    /**
     * The data written so far; the writer starts over empty.
     */
    public byte[] toByteArray() {
        byte[] data = bytes.toByteArray();
        bytes.reset();
        return data;
    }
}
