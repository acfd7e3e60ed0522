/*
 * Encodes a data block as four big-endian ints (port, offset, length and flags) followed by the
 * byte payload. read and write must keep this field order, or the two ends misread every field
 * after the first difference.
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
 * Codec of a data block: channel, group, index in the group, block count of the group, bytes.
 */
public class DataMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        int port = IntCodec.readBigEndianValue(in);
        int offset = IntCodec.readBigEndianValue(in);
        int length = IntCodec.readBigEndianValue(in);
        int flags = IntCodec.readBigEndianValue(in);
        // The payload comes last and is read through ShortByteArrayCodec, apart from the length
        // int read before it.
        byte[] data = ShortByteArrayCodec.readBigEndianValue(in);
        return new DataMessage(port, offset, length, flags, data);
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        // The cast limits write to DataMessage values; any other Endpoint fails with
        // ClassCastException.
        DataMessage message = (DataMessage) endpoint;
        IntCodec.writeBigEndianValue(message.port, out);
        IntCodec.writeBigEndianValue(message.offset, out);
        IntCodec.writeBigEndianValue(message.length, out);
        IntCodec.writeBigEndianValue(message.flags, out);
        ShortByteArrayCodec.writeBigEndianValue(message.data, out);
    }
}
