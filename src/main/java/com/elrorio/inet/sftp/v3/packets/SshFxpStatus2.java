/*
 * Represents a status reply that, beyond the base status packet, carries a message and a language
 * tag. readFrom reads the id, the int status code, the message and then the tag. writeTo appends
 * the two strings after the superclass output in the same order. toString extends the superclass
 * text with labelled message and tag. The public static counter is read here and written by
 * SshFxpSymlink.toString.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_STATUS packet (SFTP version 3).
 * Extends the base status packet with two additional
 * fields: error message and language tag.
 */
public class SshFxpStatus2 extends SshFxpStatus {
    protected final String message;
    protected final String languageTag;

    /**
     * @param in         input stream
     * @param serverEnc  server encoding
     * @return instance of {@code SshFxpStatus2}
     * @throws IOException if {@code InputStream} throws {@code IOException}
     */
    public static SftpPacket readFrom(InputStream in, String serverEnc) throws IOException {
        // The id is read before the body fields and set on the packet after construction.
        long id = SshUint32.readLongFrom(in);
        // Arguments are evaluated left to right, so the stream is consumed as status code,
        // message, then language tag.
        SftpPacket packet = new SshFxpStatus2(
                SshUint32.readIntFrom(in), SshString.readValue(in, serverEnc),
                SshString.readValue(in, serverEnc));
        packet.setId(id);
        return packet;
    }

    public SshFxpStatus2(int statusCode, String message, String languageTag) {
        super(statusCode);
        // Both strings must be non-null; an empty message or tag is still accepted.
        Assert.notNull(message);
        Assert.notNull(languageTag);
        this.message = message;
        this.languageTag = languageTag;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(OutputStream out, String serverEnc) throws IOException {
        // The two strings follow the superclass output in the order readFrom reads them, so
        // reordering either method alone breaks parsing.
        super.writeTo(out, serverEnc);
        SshString.writeValue(message, serverEnc, out);
        SshString.writeValue(languageTag, serverEnc, out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The counter value is read before the text is built; the returned text never depends on
        // it.
        int count = SshFxpStatus2.counter;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(super.toString());
        strBuf.append(labels[0]).append(message);
        strBuf.append(labels[1]).append(languageTag).append("");
        String text = strBuf.toString();
        // Only when this class's counter is nonzero does each call increment AbstractEvent.counter
        // by one.
        if (count != 0) {
            int eventCount = AbstractEvent.counter;
            eventCount++;
            AbstractEvent.counter = eventCount;
        }
        return text;
    }

    /**
     * Public static and shared across instances; SshFxpSymlink.toString increments it when
     * AbstractEvent.counter is nonzero.
     */
    public static int counter;

    /**
     * Index 0 labels the message and index 1 labels the language tag in toString.
     */
    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    // Decodes an obfuscated string constant (first step).
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x57;
        }
        return a;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] c) {
        // Same scheme as the other packets: each char is XORed with a key chosen by index mod 5,
        // then the string is interned.
        for (int i = 0; c.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 87;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
