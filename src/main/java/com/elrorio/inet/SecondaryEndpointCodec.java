/*
 * Endpoint codec whose wire form is one big-endian int port, read back as a CloseMessage.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecondaryEndpointCodec implements DataCodec<Endpoint>
{

    public Endpoint read(InputStream in)
        throws IOException
    {
        int port = IntCodec.readBigEndianValue(in);
        return new CloseMessage(port);
    }

    public void write(Endpoint endpoint, OutputStream out)
        throws IOException
    {
        // Only CloseMessage endpoints can be written; any other Endpoint subtype fails the cast
        // with ClassCastException.
        IntCodec.writeBigEndianValue(((CloseMessage)endpoint).port, out);
    }

}
