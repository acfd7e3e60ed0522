/*
 * Declares the two handlers a version 3 dispatcher adds to version 2: readlink and symlink. Each
 * one returns the reply packet or throws IOException.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v2.packets.PacketDispatcher2;

import java.io.IOException;

/**
 * Serves the SFTP version 3 requests.
 */
public interface PacketDispatcher3 extends PacketDispatcher2 {

    SftpPacket onSshFxpReadlink(SshFxpReadlink packet) throws IOException;

    SftpPacket onSshFxpSymlink(SshFxpSymlink packet) throws IOException;
}
