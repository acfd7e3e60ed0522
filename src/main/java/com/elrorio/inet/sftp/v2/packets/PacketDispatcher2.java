/*
 * Adds the RENAME callback to the version 1 callbacks, for servers of protocol version 2.
 */
package com.elrorio.inet.sftp.v2.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.PacketDispatcher;

import java.io.IOException;

/**
 * Serves the SFTP version 2 requests.
 */
public interface PacketDispatcher2 extends PacketDispatcher {

    SftpPacket onSshFxpRename(SshFxpRename packet) throws IOException;
}
