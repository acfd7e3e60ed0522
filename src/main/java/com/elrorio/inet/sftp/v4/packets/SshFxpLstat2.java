/*
 * Carries a version 4 lstat request, in which a flag word naming the wanted attributes follows the
 * path. readFrom reads the id, the path decoded with charset, and the flags in that order. writeTo
 * lets the parent write its part and then appends the flags, which keeps the order readFrom
 * expects.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_LSTAT of SFTP version 4: an lstat request of version 4: the path and the attributes wanted.
 */
public class SshFxpLstat2 extends SshFxpLstat {

    /**
     * Never null, as the constructor checks. getRequestedFlags exposes it.
     */
    private final AttributePresenceFlags2 flags;

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        // Read after the path because the flags follow it on the wire.
        AttributePresenceFlags2 flags = AttributePresenceFlags2.readFrom(in, charset);
        SftpPacket packet = new SshFxpLstat2(path, flags);
        packet.setId(id);
        return packet;
    }

    public SshFxpLstat2(String path, AttributePresenceFlags2 flags) {
        super(path);
        Assert.notNull(flags);
        this.flags = flags;
    }

    public AttributePresenceFlags2 getRequestedFlags() {
        return flags;
    }

    @Override
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        flags.writeTo(out);
    }
}
