/*
 * Represents the SFTP symlink request, which holds a link path and a target path. readFrom reads
 * the id, the link path and then the target path. writeTo emits the two paths in that same order
 * after the superclass output, so swapping them in only one method would swap link and target.
 * accept casts to PacketDispatcher3 and delegates to its symlink handler.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FXP_SYMLINK packet.
 */
public class SshFxpSymlink extends SftpPacket implements Dispatchable {
    /**
     * Type code passed to the superclass constructor for this packet kind.
     */
    public static final int TYPE = 20;
    private final String linkPath;
    private final String targetPath;

    /**
     * @param in         input stream
     * @param serverEnc  server encoding
     * @return instance of {@code SshFxpSymlink}
     * @throws IOException if {@code InputStream} throws {@code IOException}
     */
    public static SftpPacket readFrom(InputStream in, String serverEnc) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // Arguments are evaluated left to right, so the first string read becomes linkPath and the
        // second targetPath.
        SftpPacket packet = new SshFxpSymlink(
                SshString.readValue(in, serverEnc),
                SshString.readValue(in, serverEnc));
        // The id is set after construction because the constructor takes only the two paths.
        packet.setId(id);
        return packet;
    }

    public SshFxpSymlink(String linkPath, String targetPath) {
        super(TYPE);
        // Both paths must be non-null; empty strings pass.
        Assert.notNull(linkPath);
        Assert.notNull(targetPath);
        this.linkPath = linkPath;
        this.targetPath = targetPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(OutputStream out, String serverEnc) throws IOException {
        // Link path before target path mirrors readFrom; the order decides which path the receiver
        // treats as the link.
        super.writeTo(out, serverEnc);
        SshString.writeValue(linkPath, serverEnc, out);
        SshString.writeValue(targetPath, serverEnc, out);
    }

    /**
     * {@inheritDoc}
     */
    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        // Any dispatcher that is not a PacketDispatcher3 fails this cast with ClassCastException.
        PacketDispatcher3 packetDispatcher = (PacketDispatcher3) dispatcher;
        return packetDispatcher.onSshFxpSymlink(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The counter is read before the text is built and is not used in the output.
        int count = SshFxpStatus2.counter;
        StringBuffer strBuf = new StringBuffer();
        // labels[1] opens the text, labels[0] precedes the link path and labels[2] the target
        // path, so the array order differs from the output order.
        strBuf.append(labels[1]);
        strBuf.append(labels[0]).append(linkPath);
        strBuf.append(labels[2]).append(targetPath);
        String text = strBuf.toString();
        // While AbstractEvent.counter is nonzero, each call sets SshFxpStatus2.counter to the
        // value read at the start plus one.
        if (AbstractEvent.counter != 0) {
            count++;
            SshFxpStatus2.counter = count;
        }
        return text;
    }

    /**
     * Three labels built once when the class loads and used only by toString.
     */
    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars(""))};

    // Decodes an obfuscated string constant (first step).
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x5b;
        }
        return a;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] c) {
        // Each char is XORed with a key chosen by index mod 5 and the result is interned.
        for (int i = 0; c.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 91;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }

}
