package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packet codec
 */
public class PacketCodec extends AbstractMessageCodec {

    private final FileEntryCodec codec;

    /**
     * Creates a packet codec
     */
    public PacketCodec() {
        this.codec = new FileEntryCodec();
    }

    /**
     * Reads from input stream
     *
     * @param in input stream
     * @return the message read
     * @throws IOException when there is an exception in reading
     */
    public Message read(InputStream in) throws IOException {
        FileEntry root = codec.read(in);
        return new ServerConfigMessage(root);
    }

    /**
     * Writes to output stream
     *
     * @param m message to write
     * @param out output stream
     * @throws IOException when there is an exception in writing
     */
    public void write(Message m, OutputStream out) throws IOException {
        ServerConfigMessage packet = (ServerConfigMessage) m;
        codec.write(packet.settings, out);
    }

}
