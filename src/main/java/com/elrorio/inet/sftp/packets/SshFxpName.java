/*
 * Models the SFTP NAME reply, a counted list of SftpName entries under one request id. readFrom
 * reads the id, then the count, then that many entries, and builds the packet. writeTo emits the
 * base header, the list size as a uint32, then each entry in list order, matching the layout
 * readFrom expects. toString joins the entries for display.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SFTP NAME packet.
 *
 * <pre>
 *
 * ===============================+================================
 * byte       SSH_FXP_NAME        |
 * uint32     id                  |
 * uint32     count               |The number of names in the packet
 * </pre>
 *
 * <pre>
 *
 * ===============================+================================
 * string     filename            |
 * string     longname            |
 * </pre>
 *
 * <pre>
 *
 * ===============================+================================
 * attrs      attrs               |file attributes
 * </pre>
 */
public class SshFxpName extends SftpPacket {

    public static final int TYPE = 104; // 0x68

    /**
     * Holds the SftpName entries in insertion order; the constructor fills it and nothing in this
     * class changes it afterwards.
     */
    private final List names = new ArrayList();

    public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {

        final long id = SshUint32.readLongFrom(istr);
        final List names = new ArrayList();
        // The count comes from the stream; a count of zero yields an empty list, and otherwise
        // exactly that many entries are read in turn.
        final int count = SshUint32.readIntFrom(istr);
        for (int i = 0; i < count; i++) {
            names.add(SftpName.readFrom(istr, charset));

        }
        // The id is set after construction because the constructor takes only the list.
        SftpPacket packet = new SshFxpName(names);
        packet.setId(id);

        return packet;
    }

    /**
     * @param infos
     *            File info's.
     */
    public SshFxpName(List infos) {
        super(TYPE);
        Assert.notNull(infos);
        // Copies the caller's entries into this packet's own list, so later changes to the passed
        // list do not affect it; the entries themselves are shared.
        names.addAll(infos);
    }

    /**
     * Get names.
     */
    public SftpName[] getNames() {
        // Builds a new array on each call, so changing the returned array does not change the
        // stored list.
        return (SftpName[]) names.toArray(new SftpName[0]);
    }

    @Override
    public void writeTo(OutputStream ostr, String charset) throws IOException {
        super.writeTo(ostr, charset);
        // The count must come before the entries, since readFrom reads it first to know how many
        // entries follow.
        new SshUint32(names.size()).writeTo(ostr);
        for (Iterator i = names.iterator(); i.hasNext(); ) {
            ((SftpName)i.next()).writeTo(ostr, charset);
        }
    }

    /*
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]).append(strings[2]);
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i));
            // strings[0] is added only between entries, so three names get two separators and an
            // empty list gives just the leading header.
            if (i < names.size() - 1) {
                sb.append(strings[0]);
            }
        }

        return sb.toString();
    }

    /////////////////////// Decode string constants ///////////////////////

    private static final String[] strings;

    private static char[] decodeChars(String value) {
        char[] result = value.toCharArray();

        if (result.length < 2) {
            result[0] ^= 12;
        }

        return result;
    }

    /**
     * XORs each character in place with one of five values chosen by its index mod 5, then interns
     * the resulting string.
     */
    private static String decodeString(char[] chars) {
        for (int i=0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 57; break;
                case 1: chars[i] ^= 51; break;
                case 2: chars[i] ^= 36; break;
                case 3: chars[i] ^= 18; break;
                default: chars[i] ^= 12; break;
            }
        }

        return new String(chars).intern();
    }

    static {
        strings = new String[] {
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        };
    }

}
