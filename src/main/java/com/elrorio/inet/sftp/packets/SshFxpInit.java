package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SshFxpInit - client initialization
 * 
 * byte     SSH_FXP_INIT
 * uint32   version
 */
public class SshFxpInit extends SftpPacket implements Dispatchable {

    private static final String prefix;
    static {
        prefix = unscramble(scramble(""));
    }
    /**
     * Read a SshFxpInit packet from an InputStream
     * <p/>
     * @param  in  The stream from which to read
     * @param  charset  The charset of the session
     * <p/>
     * @exception IOException when an I/O error occurs during the read
     */
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {

        int version = SshUint32.readIntFrom(in);

        return new SshFxpInit(version);
    }


    /**
     * Version associated with this packet
     */
    private final int version;

    /**
     * Instantiate a new SshFxpInit object with the given version.
     * <p/>
     * @param  version  The version value associated with this packet
     */
    public SshFxpInit(int version) {
        super(TYPE);
        this.version = version;
    }

    /**
     * Access method for the version property.
     * <p/>
     * @return The version.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Serialize the SshFxpInit into an OutputStream. Required
     * when constructing a SshFxpInit packet.
     * <p/>
     * @param  out  An OutputStream to write
     * <p/>    
     * @exception IOException when an I/O error occurs during a write
     */
    @Override
    public void writeTo(OutputStream out, String charset)
        throws IOException {
        Assert.notNull(out);

        // Write the packet's type
        SshByte.writeIntTo(type, out);
        
        // Write the version
        SshUint32.writeIntTo(version, out);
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

        return dispatcher.onSshFxpInit(this);
    }

    /**
     * Override inherited method.
     */
    @Override
    public String toString() {
        return prefix + version;
    }


    /**
     * Packets type integer value
     */
    public static final int TYPE = 1;

    /**
     * Converts a string into its characters, masking a lone character.
     *
     * @param s, the string to convert
     * @return the array of characters
     */
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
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
            arrayOfChar[i] ^= (i % 5) == 0 ? 0x7a : ((i % 5) == 1 ? 0x73 : ((i % 5) == 2 ? 0xc: ((i % 5) == 3 ? 0x55 : 0x28)));
        }
        return new String(arrayOfChar).intern();
    }

}
