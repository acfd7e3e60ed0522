/*
 * Placeholder codec: read consumes nothing from the stream and returns a fresh VisitorMessage, and
 * write emits no bytes for any message.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyCodec extends AbstractMessageCodec
{

    @Override
    public Message read(InputStream inputstream)
        throws IOException
    {
        return new VisitorMessage();
    }

    @Override
    public void write(Message message, OutputStream outputstream)
        throws IOException
    {
    }

}
