package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Codec of the missing blocks of a group: channel, group, round, the indices.
 */
public class IntArrayMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        int port = IntCodec.readBigEndianValue(in);
        int first = IntCodec.readBigEndianValue(in);
        int second = IntCodec.readBigEndianValue(in);
        int count = IntCodec.readBigEndianValue(in);
        if (count < 0) {
            throw new IOException("Invalid value count: " + count);
        }
        int[] values = new int[0];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min(count, 2L * i + 1));
            }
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
