/*
 * Reads a version 4 mkdir request in wire order: the request id, the path decoded with charset,
 * and then a version 4 attribute block. The id is set on the packet after construction, and the
 * constructor passes straight to the parent.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_FXP_MKDIR of SFTP version 4: a mkdir request of version 4 (attributes of version 4).
 */
public class SshFxpMkdir2 extends SshFxpMkdir {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        SftpPacket packet = new SshFxpMkdir2(path, SftpFileAttributes2.readFrom(in, charset));
        packet.setId(id);
        return packet;
    }

    public SshFxpMkdir2(String path, SftpFileAttributes2 attrs) {
        super(path, attrs);
    }
}
