/*
 * Reads a version 4 fsetstat request in wire order: the request id, the handle as raw bytes, and
 * then a version 4 attribute block. The id is set on the packet after construction, and the
 * constructor passes straight to the parent.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpFsetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_FXP_FSETSTAT of SFTP version 4: an fsetstat request of version 4 (attributes of version 4).
 */
public class SshFxpFsetstat2 extends SshFxpFsetstat {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        SftpPacket packet = new SshFxpFsetstat2(handle, SftpFileAttributes2.readFrom(in, charset));
        packet.setId(id);
        return packet;
    }

    public SshFxpFsetstat2(byte[] handle, SftpFileAttributes2 attrs) {
        super(handle, attrs);
    }
}
