/*
 * Reads and writes a PortRangeEndpoint as three big-endian ints: the port, the low port and the
 * high port. That makes twelve bytes in total.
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
 * Codec of a channel with a port range.
 */
public class PortRangeEndpointCodec implements DataCodec<Endpoint> {

    public Endpoint read(InputStream in) throws IOException {
        // The read order must match write. For example, port 5, low 4000 and high 4100 are written
        // in that order, and reading them back in a different order would swap the range bounds.
        int port = IntCodec.readBigEndianValue(in);
        int low = IntCodec.readBigEndianValue(in);
        int high = IntCodec.readBigEndianValue(in);
        return new PortRangeEndpoint(port, low, high);
    }

    public void write(Endpoint endpoint, OutputStream out) throws IOException {
        // Fails with ClassCastException if given any endpoint other than a PortRangeEndpoint.
        PortRangeEndpoint message = (PortRangeEndpoint) endpoint;
        IntCodec.writeBigEndianValue(message.port, out);
        IntCodec.writeBigEndianValue(message.lowPort, out);
        IntCodec.writeBigEndianValue(message.highPort, out);
    }
}
