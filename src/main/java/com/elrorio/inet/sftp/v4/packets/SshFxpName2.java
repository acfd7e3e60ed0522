/*
 * Reads and writes a version 4 NAME reply: the id, a count, and then a file name and a version 4
 * attribute block for each entry. The version 4 wire format has no long name, so readFrom stores
 * the file name bytes as the long name too, and writeTo leaves that field out.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SSH_FXP_NAME of SFTP version 4: names with their attributes of version 4 (no long names).
 */
public class SshFxpName2 extends SshFxpName {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // The count is read into a long, and a count of 0 yields an empty list.
        long count = SshUint32.readLongFrom(in);
        List names = new ArrayList();
        for (long i = 0; i < count; i++) {
            byte[] fileName = SshString.readValue(in);
            // The same byte array serves as both the file name and the long name.
            names.add(new SftpName(fileName, fileName, SftpFileAttributes2.readFrom(in, charset)));
        }
        SftpPacket packet = new SshFxpName2(names);
        packet.setId(id);
        return packet;
    }

    public SshFxpName2(List names) {
        super(names);
    }

    @Override
    public void writeTo(OutputStream out, String charset) throws IOException {
        SftpName[] names = getNames();
        // Writes the whole packet here, type byte first, with only a file name and attributes per
        // entry.
        out.write(TYPE);
        SshUint32.writeLongTo(getId(), out);
        SshUint32.writeLongTo(names.length, out);
        for (SftpName name : names) {
            SshString.writeValue(name.getFileName(), out);
            name.getAttrs().writeTo(out, charset);
        }
    }
}
