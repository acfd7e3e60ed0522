/*
 * Uses the same wire layout as the probe codec, a big-endian int port followed by a big-endian
 * long sentMicros; read rebuilds a TimedMessageReply from the two in that order.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of the answer to a time probe: channel and the time stamp of the probe.
 */
public class TimedMessageReplyCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        int port = IntCodec.readBigEndianValue(in);
        return new TimedMessageReply(port, LongCodec.readBigEndianValue(in));
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(endpoint.port, out);
        // The cast throws ClassCastException for any Endpoint that is not a TimedMessageReply.
        LongCodec.writeBigEndianValue(((TimedMessageReply) endpoint).sentMicros, out);
    }
}
