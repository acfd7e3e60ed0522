package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SshFxpLstat - get file attributes
 * 
 * uint32   id
 * string   path
 */
public class SshFxpLstat extends SftpPacket implements Dispatchable {

    private static final String prefix;
    static {
        prefix = unscramble(scramble(""));
    }
    /**
     * Read a SshFxpLstat packet from an InputStream
     * <p/>
     * @param  in  The stream from which to read
     * @param  charset  The charset used to decode the path
     * <p/>
     * @exception IOException when an I/O error occurs during the read
     */
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        // Read the packet ID
        long id = SshUint32.readLongFrom(in);

        // Read the path
        String path = SshString.readValue(in, charset);
        
        SshFxpLstat packet = new SshFxpLstat(path);
        packet.setId(id);
        return packet;
    }


    /** Path associated with this packet */
    private final String path;

    /**
     * Instantiate a new SshFxpLstat object for the path.
     * <p/>
     * @param  path  path to file
     */
    public SshFxpLstat(String path) {
        super(TYPE);

        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Access method for the path property.
     * <p/>
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Serialize the SshFxpLstat into an OutputStream. Required
     * when constructing a SshFxpLstat packet.
     * <p/>
     * @param  out  An OutputStream to write
     * <p/>    
     * @exception IOException when an I/O error occurs during a write
     */
    @Override
    public void writeTo(OutputStream out, String charset)
        throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(path, charset, out);
    }

    /**
     * Dispatch this packet using the double dispatch pattern.
     *
     * @param dispatcher the packet dispatcher controlling
     *        the processing of the packet
     * 
     * @return The packet to transmit back
     *
     * @exception IOException when some low-level error occurs
     *            which wasn't otherwise handled.
     */
    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpLstat(this);
    }

    /**
     * Override inherited method.
     */
    @Override
    public String toString() {
        return prefix + path;
    }

    /**
     * Packet type integer value
     */
    public static final int TYPE = 7;

    /**
     * Converts a string into its characters, masking a lone character.
     *
     * @param s, the string to convert
     * @return the array of characters
     */
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    /**
     * Unmasks an array of char and turns it into an interned string.
     *
     * @param arrayOfChar, the array of char to unscramble
     * @return the unscrambled string
     */
    private static String unscramble(final char[] arrayOfChar) {
        for (int i = 0, j = arrayOfChar.length; i < j; i++) {
            arrayOfChar[i] ^= (i % 5) == 0 ? 0x63 : ((i % 5) == 1 ? 0x69 : ((i % 5) == 2 ? 0x5c: ((i % 5) == 3 ? 0xb : 0x2a)));
        }
        return new String(arrayOfChar).intern();
    }

}
