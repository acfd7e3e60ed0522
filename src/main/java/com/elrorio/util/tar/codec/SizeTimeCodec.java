package com.elrorio.util.tar.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts a size or a modification time into a <code>Tar</code> octal field ended by one space.
 */
public class SizeTimeCodec extends NumberCodec {

    public SizeTimeCodec(int length) {
        super(length);
    }

    @Override
    protected long getDataLength() {
        return length - 1;
    }

    @Override
    protected void writeEOD(OutputStream stream) throws IOException {
        stream.write(32);
    }
}
