/*
 * A PathCodec that UstarCodec uses for the version field, with a public static int field added.
 */
package com.elrorio.util.tar.ustar;

import com.elrorio.util.tar.codec.PathCodec;

public class VersionCodec extends PathCodec {
    public static int headerCount;

    public VersionCodec(int length, String charset) {
        super(length, charset);
    }
}
