package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec3 extends AbstractMessageCodec {

    public Message read(InputStream in) throws IOException {
        // reads a big endian int from the stream
        int msg = IntCodec.readBigEndianValue(in);

        // create instance and return
        return new IntMessage(msg);
    }


    public void write(Message message, OutputStream out) throws IOException {
        // writes the message value as a big endian int
        IntMessage im = (IntMessage)message;

        IntCodec.writeBigEndianValue(im.value, out);
    }
}
