/*
 * Codec that reads no bytes and returns a fresh NamedValue on each read, while writing emits
 * nothing.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecurityModeCodec extends AbstractMessageCodec {

    public Message read(InputStream in) throws IOException {
        return new NamedValue();
    }

    public void write(Message message, OutputStream out) throws IOException {
        //empty
    }
}
