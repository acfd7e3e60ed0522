/*
 * Reads and writes a PayloadMessage whose whole body is one byte array, stored by
 * IntByteArrayCodec in big-endian form.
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
 * Codec of a bytes reply.
 */
public class PayloadMessageCodec extends AbstractMessageCodec {

    public Message read(InputStream in) throws IOException {
        return new PayloadMessage(IntByteArrayCodec.readBigEndianValue(in));
    }

    public void write(Message message, OutputStream out) throws IOException {
        // Fails with ClassCastException if given any message other than a PayloadMessage.
        IntByteArrayCodec.writeBigEndianValue(((PayloadMessage) message).payload, out);
    }
}
