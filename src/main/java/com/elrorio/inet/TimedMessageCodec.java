/*
 * Writes a TimedMessage as a big-endian int port followed by a big-endian long sentMicros, and
 * reads the two back in that order into a new TimedMessage.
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
 * Codec of a time probe: channel and time stamp.
 */
public class TimedMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        int port = IntCodec.readBigEndianValue(in);
        return new TimedMessage(port, LongCodec.readBigEndianValue(in));
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(endpoint.port, out);
        // The cast throws ClassCastException for any Endpoint that is not a TimedMessage.
        LongCodec.writeBigEndianValue(((TimedMessage) endpoint).sentMicros, out);
    }
}
