/*
 * Reads and writes a RangeMessage as four big-endian ints: the port, the range start, the range
 * end and the range length. That makes sixteen bytes per message.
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
 * Codec of a group header: channel, group, round, block count.
 */
public class RangeMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        // The fields are read in exactly the order write emits them. For example, port 7, start 0,
        // end 3 and length 64 occupy bytes 0-3, 4-7, 8-11 and 12-15.
        int port = IntCodec.readBigEndianValue(in);
        int start = IntCodec.readBigEndianValue(in);
        int end = IntCodec.readBigEndianValue(in);
        int length = IntCodec.readBigEndianValue(in);
        return new RangeMessage(port, start, end, length);
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        // Fails with ClassCastException if given any endpoint other than a RangeMessage.
        RangeMessage message = (RangeMessage) endpoint;
        IntCodec.writeBigEndianValue(message.port, out);
        IntCodec.writeBigEndianValue(message.rangeStart, out);
        IntCodec.writeBigEndianValue(message.rangeEnd, out);
        IntCodec.writeBigEndianValue(message.rangeLength, out);
    }
}
