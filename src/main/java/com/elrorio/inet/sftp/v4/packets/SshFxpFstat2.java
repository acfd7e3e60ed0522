/*
 * Carries a version 4 fstat request, in which a flag word naming the wanted attributes follows the
 * handle. readFrom reads the id, handle and flags in that order. writeTo lets the parent write its
 * part and then appends the flags, so reading and writing stay in the same order.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_FSTAT of SFTP version 4: an fstat request of version 4: the handle and the attributes wanted.
 */
public class SshFxpFstat2 extends SshFxpFstat {

    /**
     * Never null, as the constructor checks. getRequestedFlags exposes it.
     */
    private final AttributePresenceFlags2 flags;

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        // Read after the handle because the flags follow it on the wire.
        AttributePresenceFlags2 flags = AttributePresenceFlags2.readFrom(in, charset);
        SftpPacket packet = new SshFxpFstat2(handle, flags);
        packet.setId(id);
        return packet;
    }

    public SshFxpFstat2(byte[] handle, AttributePresenceFlags2 flags) {
        super(handle);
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
