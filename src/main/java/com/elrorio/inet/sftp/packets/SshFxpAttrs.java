package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SshFxpAttrs - attribute response
 * 
 * SSH_FXP_ATTRS 105   follows SSH_FXP_STAT, SSH_FXP_LSTAT, SSH_FXP_FSTAT
 * used to report attributes in responses to several packets. 
 * byte     SSH_FXP_ATTRS
 * uint32   id
 * ATTRS    attrs
 */
public class SshFxpAttrs extends SftpPacket {

    private static final String prefix;
    static {
        prefix = unscramble(scramble(""));
    }
    
    /**
     * Read a SshFxpAttrs packet from an InputStream
     * <p/>
     * @param  in  The stream from which to read
     * @param  charset  The charset used for the attributes
     * <p/>
     * @exception IOException when an I/O error occurs during the read
     */
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        // Read the ID
        long id = SshUint32.readLongFrom(in);

        // Read the attributes
        SftpFileAttributes a =
            SftpFileAttributes.readFrom(in, charset);

        SshFxpAttrs packet = new SshFxpAttrs(a);
        packet.setId(id);
        return packet;
    }


    /** Attributes associated with the packet */
    private final SftpFileAttributes attrs;

    /**
     * Instantiate a new SshFxpAttrs object with the given file attributes.
     * <p/>
     * @param  attrs  The file attributes
     */
    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Access method for the attrs property.
     * <p/>
     * @return The attrs.
     */
    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    /**
     * Serialize the SshFxpAttrs into an OutputStream. Required
     * when constructing a SshFxpAttrs packet.
     * <p/>
     * @param  out  An OutputStream to write
     * <p/>    
     * @exception IOException when an I/O error occurs during a write
     */
    @Override
    public void writeTo(OutputStream out, String charset)
        throws IOException {
        super.writeTo(out, charset);
        attrs.writeTo(out, charset);
    }

    /**
     * Override inherited method.
     */
    @Override
    public String toString() {
        return prefix + attrs;
    }

    /**
     * Packet type integer value
     */
    public static final int TYPE = 105;

    /**
     * Converts a string into its characters, masking a lone character.
     *
     * @param s, the string to convert
     * @return the array of characters
     */
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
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
            arrayOfChar[i] ^= (i % 5) == 0 ? 0x3d : ((i % 5) == 1 ? 0x22 : ((i % 5) == 2 ? 0x3a: ((i % 5) == 3 ? 0x31 : 0x1e)));
        }
        return new String(arrayOfChar).intern();
    }
}
