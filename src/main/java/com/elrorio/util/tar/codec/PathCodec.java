package com.elrorio.util.tar.codec;

/**
 * Converts a path into a <code>Tar</code> name field: NUL-padded, where a name of the full field length needs no
 * terminating NUL.
 */
public class PathCodec extends StringCodec {

    public PathCodec(int length, String charset) {
        super(length, charset);
    }

    @Override
    protected int getDataLength() {
        return length;
    }

}
