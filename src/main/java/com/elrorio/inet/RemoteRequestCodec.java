/*
 * Handles a message with no body. Read ignores the stream and returns a fresh RemoteRequest, and
 * write emits zero bytes.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of the request to protect the control connection (no body).
 */
public class RemoteRequestCodec extends AbstractMessageCodec {

    public Message read(InputStream in) throws IOException {
        // Nothing is consumed from the stream, so the bytes that follow belong to whatever is read
        // next.
        return new RemoteRequest();
    }

    public void write(Message message, OutputStream out) throws IOException {

    }
}
