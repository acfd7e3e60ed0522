/*
 * Reads a version 4 open request: the id, the file name decoded with charset, the open flag word,
 * and then a version 4 attribute block. The flag word is read once into SftpFileOpenFlags and
 * split into two views, the open flags and the access mask. Both views are passed to the parent
 * along with the attributes.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileOpenFlags;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_FXP_OPEN of SFTP version 4: file name, open flags and attributes of version 4.
 */
public class SshFxpOpen2 extends SshFxpOpen {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String fileName = SshString.readValue(in, charset);
        // Must be read before the attributes because it comes first on the wire.
        SftpFileOpenFlags flags = SftpFileOpenFlags.readFrom(in, charset);
        SftpPacket packet = new SshFxpOpen2(fileName, flags.asOpenFlags(), flags.asAccessType(),
                SftpFileAttributes2.readFrom(in, charset));
        packet.setId(id);
        return packet;
    }

    public SshFxpOpen2(String fileName, JFileOpenFlags flags, JAcl.Mask accessType, SftpFileAttributes2 attrs) {
        super(fileName, flags, accessType, attrs);
    }
}
