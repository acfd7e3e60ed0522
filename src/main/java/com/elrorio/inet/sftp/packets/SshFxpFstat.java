package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class SshFxpFstat - get file stats on handle
 * 
 * byte     SSH_FXP_FSTAT
 * uint32   id
 * string   handle
 */
public class SshFxpFstat extends SftpPacket implements Dispatchable {

    /**
     * Read a SshFxpFstat packet from an InputStream
     * <p/>
     * @param  in  The stream from which to read
     * @param  charset  The charset of the session
     * <p/>
     * @exception IOException when an I/O error occurs during the read
     */
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        // Read the ID
        long id = SshUint32.readLongFrom(in);
        
        // Read the handle
        byte[] handle = SshString.readValue(in);

        SshFxpFstat packet = new SshFxpFstat(handle);
        packet.setId(id);
        return packet;
    }


    /** The handle associated with this packet */
    private final byte[] handle;


    /**
     * Instantiate a new SshFxpFstat object with the given handle.
     * <p/>
     * @param  handle  The handle as an SFTP string
     */
    public SshFxpFstat(byte[] handle) {
        super(TYPE);

        Assert.notNull(handle);

        this.handle = handle;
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
     * Serialize the SshFxpFstat into an OutputStream. Required
     * when constructing a SshFxpFstat packet.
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

        return dispatcher.onSshFxpFstat(this);
    }

    /**
     * Override inherited method.
     */
    @Override
    public String toString() {
        int native_ = SftpFileAttributes.native_;
        StringBuffer buffer = new StringBuffer(labels[1]);
        buffer.append(labels[0]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
            if (native_ != 0) break;
        }
        return buffer.toString();
    }

    /**
     * Packet type integer value
     */
    public static final int TYPE = 8;

    /**
     * Labels used by toString.
     */
    private static final String[] labels = {
        unscramble(scramble("")), unscramble(scramble(""))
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
            chars[0] ^= 0x76;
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
            arrayOfChar[i] ^= (i % 5) == 0 ? 0x3e : ((i % 5) == 1 ? 0x4a : ((i % 5) == 2 ? 0x1a: ((i % 5) == 3 ? 0x56 : 0x76)));
        }
        return new String(arrayOfChar).intern();
    }

}
