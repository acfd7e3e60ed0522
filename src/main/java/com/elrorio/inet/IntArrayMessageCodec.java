package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of the missing blocks of a group: channel, group, round, the indices.
 */
public class IntArrayMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        int port = IntCodec.readBigEndianValue(in);
        int first = IntCodec.readBigEndianValue(in);
        int second = IntCodec.readBigEndianValue(in);
        int[] values = new int[IntCodec.readBigEndianValue(in)];
        for (int i = 0; i < values.length; i++) {
            values[i] = IntCodec.readBigEndianValue(in);
        }
        return new IntArrayMessage(port, first, second, values);
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        IntArrayMessage message = (IntArrayMessage) endpoint;
        IntCodec.writeBigEndianValue(message.port, out);
        IntCodec.writeBigEndianValue(message.first, out);
        IntCodec.writeBigEndianValue(message.second, out);
        IntCodec.writeBigEndianValue(message.values.length, out);
        for (int value : message.values) {
            IntCodec.writeBigEndianValue(value, out);
        }
    }
}
