package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Datagram packet message reader.
 */
public class DatagramMessageReader {

    private final DataReader<Endpoint> reader;
    private final DatagramPacket packet;
    private final ByteArrayInputStream buffer;

    /**
     * Creates new with Endpoint data reader and size specified.
     * @param reader Endpoint reader
     * @param size max packet size
     */
    public DatagramMessageReader(DataReader<Endpoint> reader, int size) {
        this.reader = reader;
        this.packet = new DatagramPacket(new byte[size], size);
        this.buffer = new ByteArrayInputStream(new byte[0]);
    }

    /**
     * Receives next Endpoint message.
     * @param socket socket to use for read
     * @return Endpoint message
     * @throws IOException on read error
     */
    public Endpoint receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        buffer.put(packet.getData(), 0, packet.getLength());
        Endpoint result = reader.read(buffer);
        result.localAddress = (InetSocketAddress) packet.getSocketAddress();
        return result;
    }
}
