/*
 * Reads and writes ByteArrayMessage contents through ShortByteArrayCodec's big-endian helpers, so
 * read and write must stay mirror images of each other.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayMessageCodec extends AbstractMessageCodec {

    public Message read(InputStream inputStream) throws IOException {
        byte[] msgBuf = ShortByteArrayCodec.readBigEndianValue(inputStream);
        return new ByteArrayMessage(msgBuf);
    }

    public void write(Message message, OutputStream outputStream) throws IOException {
        // The cast means only ByteArrayMessage can be written; any other Message fails with
        // ClassCastException.
        ShortByteArrayCodec.writeBigEndianValue(((ByteArrayMessage) message).data, outputStream);
    }

}
