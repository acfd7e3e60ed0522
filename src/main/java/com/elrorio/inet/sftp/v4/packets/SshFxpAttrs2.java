/*
 * Reads a version 4 ATTRS reply: the 32-bit request id, then a version 4 attribute block. These
 * are wrapped in the parent packet type, and the id is set after construction.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_FXP_ATTRS of SFTP version 4: the attributes of version 4.
 */
public class SshFxpAttrs2 extends SshFxpAttrs {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpAttrs2(SftpFileAttributes2.readFrom(in, charset));
        packet.setId(id);
        return packet;
    }

    public SshFxpAttrs2(SftpFileAttributes2 attrs) {
        super(attrs);
    }
}
