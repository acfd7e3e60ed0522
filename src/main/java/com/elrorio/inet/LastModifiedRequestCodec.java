/*
 * Encodes and decodes a SetLastModifiedRequest as a UTF-8 short string path followed by a
 * big-endian long, so read and write must keep that field order.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of a path and a modification time.
 */
public class LastModifiedRequestCodec extends AbstractMessageCodec {
    private static final String CHARSET = "UTF-8";

    public Message read(InputStream in) throws IOException {
        String path = ShortStringCodec.readBigEndianValue(CHARSET, in);
        long value = LongCodec.readBigEndianValue(in);
        return new SetLastModifiedRequest(path, value);
    }

    public void write(Message message, OutputStream out) throws IOException {
        // Any other message type fails here with a ClassCastException.
        SetLastModifiedRequest request = (SetLastModifiedRequest) message;
        ShortStringCodec.writeBigEndianValue(request.path, CHARSET, out);
        LongCodec.writeBigEndianValue(request.value, out);
    }
}
