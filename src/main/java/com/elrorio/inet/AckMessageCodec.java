/*
 * Encodes an acknowledgement as the receiver's channel port, one big-endian int, and reads it back
 * as an AckMessage.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AckMessageCodec implements DataCodec<Endpoint> {
    public Endpoint read(InputStream in) throws IOException {
        int value = IntCodec.readBigEndianValue(in);
        return new AckMessage(value);
    }

    public void write(Endpoint message, OutputStream out) throws IOException {
        // The cast limits write to AckMessage values; any other Endpoint fails with
        // ClassCastException.
        IntCodec.writeBigEndianValue(((AckMessage) message).port, out);
    }
}
