package com.elrorio.util.tar.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts a header checksum into a <code>Tar</code> checksum field: six octal digits, then NUL and space.
 */
public class ChecksumCodec extends NumberCodec {

    public ChecksumCodec(int length) {
        super(length);
    }

    @Override
    protected void writeEOD(OutputStream stream) throws IOException {
        stream.write(0);
        stream.write(32);
    }
}
