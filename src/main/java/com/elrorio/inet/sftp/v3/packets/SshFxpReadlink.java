/*
 * Represents the SFTP readlink request, which carries a request id and one path. readFrom reads
 * the id and then the path string in the given encoding. writeTo emits the superclass output and
 * then the path. accept hands the packet to a version-3 dispatcher through a cast, so any other
 * dispatcher type raises ClassCastException.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FXP_READLINK packet.
 */
public class SshFxpReadlink extends SftpPacket implements Dispatchable {
    /**
     * Type code handed to the superclass constructor to mark packets of this kind.
     */
    public static final int TYPE = 19;
    private final String path;

    /**
     * @param in         input stream
     * @param serverEnc  server encoding
     * @return instance of {@code SshFxpReadlink}
     * @throws IOException if {@code InputStream} throws {@code IOException}
     */
    public static SftpPacket readFrom(InputStream in, String serverEnc) throws IOException {
        // The id comes first in the body and is read into a long before the packet exists, since
        // the constructor takes only the path.
        long id = SshUint32.readLongFrom(in);
        // The path is decoded with serverEnc, so the same encoding must be used in writeTo for a
        // round trip to give back the same text.
        SftpPacket packet = new SshFxpReadlink(SshString.readValue(in, serverEnc));
        packet.setId(id);
        return packet;
    }

    public SshFxpReadlink(String path) {
        super(TYPE);
        // Rejecting null here lets writeTo and toString use the path without further checks.
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(OutputStream out, String serverEnc) throws IOException {
        // Superclass output goes first and the path after it, matching readFrom, which reads the
        // path right after the id.
        super.writeTo(out, serverEnc);
        SshString.writeValue(path, serverEnc, out);
    }

    /**
     * {@inheritDoc}
     */
    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        // A dispatcher that is not a PacketDispatcher3 fails this cast; the handler's return value
        // becomes the result of accept.
        PacketDispatcher3 packetDispatcher = (PacketDispatcher3) dispatcher;
        return packetDispatcher.onSshFxpReadlink(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The text is the fixed prefix with the raw path appended.
        return prefix + path;
    }

    /**
     * Built once when the class loads and shared by every toString call.
     */
    private static final String prefix = decode(decodeChars(""));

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
        // Each char is XORed with a key picked by its index mod 5, so indexes 0, 5 and 10 share a
        // key; the result is interned so equal texts share one instance.
        for (int i = 0; c.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 64;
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
