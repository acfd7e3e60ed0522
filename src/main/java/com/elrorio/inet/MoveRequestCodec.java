/*
 * Reads and writes a move request as two strings, the source path and then the target path. Each
 * string is written by ShortStringCodec in big-endian form using UTF-8.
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
 * Codec of a source and a target path.
 */
public class MoveRequestCodec extends AbstractMessageCodec {
    private static final String CHARSET = "UTF-8";

    public Message read(InputStream in) throws IOException {
        // Fields are read in the order write emits them, so from must come before to. Swapping
        // either side would silently exchange source and target.
        String from = ShortStringCodec.readBigEndianValue(CHARSET, in);
        String to = ShortStringCodec.readBigEndianValue(CHARSET, in);
        return new MoveRequest(from, to);
    }

    public void write(Message message, OutputStream out) throws IOException {
        // Fails with ClassCastException if given any message other than a MoveRequest.
        MoveRequest request = (MoveRequest) message;
        ShortStringCodec.writeBigEndianValue(request.from, CHARSET, out);
        ShortStringCodec.writeBigEndianValue(request.to, CHARSET, out);
    }
}
