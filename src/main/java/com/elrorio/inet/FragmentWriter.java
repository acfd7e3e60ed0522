package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Encodes an endpoint message into one datagram and sends it to the message's remote address.
 */
public class FragmentWriter {

    private final DataWriter<Endpoint> writer;
    private final int maxLength;
    private final ByteArrayOutputStream buffer;

    public FragmentWriter(DataWriter<Endpoint> writer, int maxLength) {
        this.writer = writer;
        this.maxLength = maxLength;
        this.buffer = new ByteArrayOutputStream(maxLength);
    }

    /**
     * @throws IOException if the encoded message does not fit in a datagram of the maximum length
     */
    public void write(Endpoint endpoint, DatagramSocket socket) throws IOException {
        buffer.reset();
        writer.write(endpoint, buffer);
        int length = buffer.getPosition();
        if (length > maxLength) {
            throw new IOException("message of " + length + " bytes exceeds the datagram size " + maxLength);
        }
        socket.send(new DatagramPacket(buffer.getBuffer(), 0, length, endpoint.remoteAddress));
    }
}
