/*
 * Codec for HandshakeReply holding two big-endian ints, version then windowSize. The reader
 * tolerates a peer that sends only the first int.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntPairCodec extends AbstractMessageCodec
{

    private static final int DEFAULT_SECOND_VALUE = 10;

    @Override
    public Message read(InputStream inputStream)
        throws IOException
    {
        int first = IntCodec.readBigEndianValue(inputStream);
        // the second value is optional on the wire
        int second = inputStream.available() > 0 ? IntCodec.readBigEndianValue(inputStream) : DEFAULT_SECOND_VALUE;
        return new HandshakeReply(first, second);
    }

    @Override
    public void write(Message message, OutputStream outputStream)
        throws IOException
    {
        // write always emits both ints, eight bytes in all, even when the reply was decoded with
        // the default second value.
        HandshakeReply pairMessage = (HandshakeReply)message;
        IntCodec.writeBigEndianValue(pairMessage.version, outputStream);
        IntCodec.writeBigEndianValue(pairMessage.windowSize, outputStream);
    }

}
