/*
 * Codec for IndexMessage whose wire form is just the index as one big-endian int. The read and
 * write order is symmetric.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec extends AbstractMessageCodec
{

    @Override
    public Message read(InputStream stream)
        throws IOException
    {
        int index = IntCodec.readBigEndianValue(stream);
        return new IndexMessage(index);
    }

    @Override
    public void write(Message message, OutputStream stream)
        throws IOException
    {
        // Any message that is not an IndexMessage fails the cast here.
        IndexMessage indexMessage = (IndexMessage)message;
        IntCodec.writeBigEndianValue(indexMessage.index, stream);
    }
    
}
