/*
 * Encodes an abort as its channel port alone, one big-endian int. read always builds an
 * AbortMessage, while write accepts any Endpoint and uses only its port.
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
 * Codec of the abort of a transfer: its channel.
 */
public class AbortMessageCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        return new AbortMessage(IntCodec.readBigEndianValue(in));
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(endpoint.port, out);
    }
}
