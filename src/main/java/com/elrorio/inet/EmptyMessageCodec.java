/*
 * Codec for a message with no payload: reading consumes nothing from the stream and yields a fresh
 * NoArgRequest, and writing emits no bytes.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec extends AbstractMessageCodec {

    public Message read(InputStream in) throws IOException {
        return new NoArgRequest();
    }

    public void write(Message message, OutputStream out) throws IOException {
        //empty
    }
}
