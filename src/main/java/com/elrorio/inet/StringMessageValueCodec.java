/*
 * Reads and writes a StringMessage as one string in ShortStringCodec's big-endian form, encoded as
 * UTF-8; read and write must agree on the charset, so both use the one constant.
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
 * Codec of a text reply.
 */
public class StringMessageValueCodec extends AbstractMessageCodec {
    private static final String CHARSET = "UTF-8";

    public Message read(InputStream in) throws IOException {
        return new StringMessage(ShortStringCodec.readBigEndianValue(CHARSET, in));
    }

    public void write(Message message, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any message that is not a StringMessage.
        ShortStringCodec.writeBigEndianValue(((StringMessage) message).text, CHARSET, out);
    }
}
