package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packet codec
 */
public class PacketCodec extends MessageCodec2 {

    private final RawPacketCodec codec;

    /**
     * Creates a packet codec
     */
    public PacketCodec() {
        this.codec = new RawPacketCodec();
    }

    /**
     * Reads from input stream
     *
     * @param in input stream
     * @return the message read
     * @throws IOException when there is an exception in reading
     */
    public Message2 read(InputStream in) throws IOException {
        RawPacket root = codec.read(in);
        return new PacketMessage(root);
    }

    /**
     * Writes to output stream
     *
     * @param m message to write
     * @param out output stream
     * @throws IOException when there is an exception in writing
     */
    public void write(Message2 m, OutputStream out) throws IOException {
        PacketMessage packet = (PacketMessage) m;
        codec.write(packet.rawPacket, out);
    }

}
