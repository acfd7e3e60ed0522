package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SshFxpFsetstat - set file attributes by handle
 * 
 * byte     SSH_FXP_FSETSTAT
 * uint32   id
 * string   handle
 * ATTRS    attrs
 */
public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    /**
     * Read a SshFxpFsetstat packet from an InputStream
     * <p/>
     * @param  in  The stream from which to read
     * @param  charset  The charset used for the attributes
     * <p/>
     * @exception IOException when an I/O error occurs during the read
     */
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        // Read the ID
        long id = SshUint32.readLongFrom(in);
        
        // Read the handle
        byte[] handle = SshString.readValue(in);
        
        // Read the attributes
        SftpFileAttributes attrs =
            SftpFileAttributes.readFrom(in, charset);

        SshFxpFsetstat packet = new SshFxpFsetstat(handle, attrs);
        packet.setId(id);
        return packet;
    }


    /** The handle associated with this packet */
    private final byte[] handle;

    /** Attributes of the file/directory */
    private final SftpFileAttributes attrs;


    /**
     * Instantiate a new SshFxpFsetstat object with the given handle and attributes.
     * <p/>
     * @param  handle  The handle as an SFTP string
     * @param  attrs  The file attributes
     */
    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);

        Assert.notNull(handle);
        Assert.notNull(attrs);

        this.handle = handle;
        this.attrs = attrs;
    }

    /**
     * Access method for the handle property.
     * <p/>
     * @return The handle.
     */
    public byte[] getHandle() {
        return handle;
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
     * Serialize the SshFxpFsetstat into an OutputStream. Required
     * when constructing a SshFxpFsetstat packet.
     * <p/>
     * @param  out  An OutputStream to write
     * <p/>    
     * @exception IOException when an I/O error occurs during a write
     */
    @Override
    public void writeTo(OutputStream out, String charset)
        throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, charset);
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

        return dispatcher.onSshFxpFsetstat(this);
    }

    /**
     * Override inherited method.
     */
    @Override
    public String toString() {
        int native_ = SftpFileAttributes.native_;
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[2]);
        buffer.append(labels[0]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
            if (native_ != 0) break;
        }
        buffer.append(labels[1]).append(attrs);
        return buffer.toString();
    }

    /**
     * Packet type integer value
     */
    public static final int TYPE = 10;

    /**
     * Labels used by toString.
     */
    private static final String[] labels = {
        unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /**
     * Converts a string into its characters, masking a lone character.
     *
     * @param s, the string to convert
     * @return the array of characters
     */
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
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
            arrayOfChar[i] ^= (i % 5) == 0 ? 0xb : ((i % 5) == 1 ? 0x41 : ((i % 5) == 2 ? 0x2a: ((i % 5) == 3 ? 0x50 : 0xe)));
        }
        return new String(arrayOfChar).intern();
    }

}
