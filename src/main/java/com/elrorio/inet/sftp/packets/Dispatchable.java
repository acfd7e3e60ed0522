package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;

import java.io.IOException;

/**
 * An SFTP request packet that a {@link PacketDispatcher} serves.
 */
public interface Dispatchable {

    /**
     * @return the response to the request
     */
    SftpPacket accept(PacketDispatcher dispatcher) throws IOException;
}
