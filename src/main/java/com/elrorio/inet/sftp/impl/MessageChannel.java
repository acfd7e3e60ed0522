package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the SFTP packets of a session over its connection (the SSH channel of the subsystem): a packet
 * is {@code uint32 length, byte type, byte[length - 1] data}.
 * <p>
 * The assemblers of a session are its attributes, found under the message type ({@link Integer}) for reading and
 * under the message class for writing. A type without an assembler gives {@link SshFxpUnknown}.
 */
public class MessageChannel {

    /** The largest packet this side accepts. */
    public static final int MAX_PACKET_LENGTH = 256 * 1024 + 1024;

    public SshFxp readMessage(ConnectionContext session) throws IOException {
        InputStream in = session.getConnection().getInputStream();
        long length = SshUint32.readLongFrom(in);
        if (length < 1 || length > MAX_PACKET_LENGTH) {
            throw new IOException("Invalid packet length: " + length);
        }
        byte[] packet = readFully(new byte[(int) length], in);
        int type = packet[0] & 0xff;
        SshFxpAssembler assembler = (SshFxpAssembler) session.getAttribute(Integer.valueOf(type));
        if (assembler == null) {
            long id = packet.length >= 5 ?
                    SshUint32.readLongFrom(new ByteArrayInputStream(packet, 1, 4)) : 0L;
            int offset = Math.min(5, packet.length);
            return new SshFxpUnknown(session, id, type, packet, offset, packet.length - offset);
        }
        return assembler.restore(session, new ByteArrayInputStream(packet, 1, packet.length - 1));
    }

    public void writeMessage(SshFxp message) throws IOException {
        ConnectionContext session = message.getNetContext();
        SshFxpAssembler assembler = (SshFxpAssembler) session.getAttribute(message.getClass());
        if (assembler == null) {
            throw new IOException("No assembler for " + message.getClass().getName());
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        SshUint32.writeLongTo(0, packet);
        packet.write(assembler.getMessageType());
        assembler.store(message, packet);
        byte[] bytes = packet.toByteArray();
        int length = bytes.length - 4;
        bytes[0] = (byte) (length >>> 24);
        bytes[1] = (byte) (length >>> 16);
        bytes[2] = (byte) (length >>> 8);
        bytes[3] = (byte) length;
        OutputStream out = session.getConnection().getOutputStream();
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}
