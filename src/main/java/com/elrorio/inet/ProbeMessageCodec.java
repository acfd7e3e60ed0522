package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Empty message codec
 */
public class ProbeMessageCodec extends AbstractMessageCodec {

    /**
     * Reads from input stream
     *
     * @param in input stream
     * @return the message read
     * @throws IOException when there is an exception in reading
     */
    public Message read(InputStream in) throws IOException {
        return new ProbeMessage();
    }

    /**
     * Writes to output stream
     *
     * @param m message to write
     * @param out output stream
     * @throws IOException when there is an exception in writing
     */
    public void write(Message m, OutputStream out) throws IOException {
    }

}
