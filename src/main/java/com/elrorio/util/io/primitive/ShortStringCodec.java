package com.elrorio.util.io.primitive;

import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A string on a stream: its bytes in a charset, written as by {@link ShortByteArrayCodec}.
 */
public final class ShortStringCodec {

    private ShortStringCodec() {
    }

    public static void writeBigEndianValue(String value, String charsetName, OutputStream out) throws IOException {
        ShortByteArrayCodec.writeBigEndianValue(StringTools.encode(value, charsetName), out);
    }

    public static String readBigEndianValue(String charsetName, InputStream in) throws IOException {
        return StringTools.decode(ShortByteArrayCodec.readBigEndianValue(in), charsetName);
    }
}
