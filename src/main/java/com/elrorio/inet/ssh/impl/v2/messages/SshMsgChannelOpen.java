/*
 * Abstract base for channel open messages. It stores a raw channel type as bytes, the sender's
 * channel number, an initial window size and a maximum packet size. Subclasses pass the type bytes
 * to the constructor, and the subclasses shown each define accept. getTypeString turns the bytes
 * into text with StringTools.decode. getParametersString lists the id, the type text and the three
 * numbers, labelled from a seven-entry table decoded at class load, and subclasses may append to
 * that text.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelOpen extends SshMsg {


    /**
     * Kept as the bytes given. getTypeString decodes them on each call instead of caching a
     * String.
     */
    private final byte[] type;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;

    protected SshMsgChannelOpen(ConnectionContext connectionContext, byte[] type, long senderChannel,
                                long initialWindowSize, long maxPacketSize) {
        super(connectionContext);
        this.type = type;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
    }

    public byte[] getType() {
        return type;
    }

    public String getTypeString() {
        // The bytes are decoded again on every call, with table entry 6 as the second argument.
        return StringTools.decode(type, strings[6]);
    }

    public long getSenderChannel() {
        return senderChannel;
    }

    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    public String getName() {
        // The name is entry 0, and entry 6 is reserved for decoding, so neither is used as a
        // label.
        return strings[0];
    }

    public String getParametersString() {
        // Entries 3, 5, 4, 2 and 1 label the id, type, sender channel, window size and packet size
        // in that order. A subclass override that starts with super keeps this prefix.
        return strings[3] + id + strings[5] + getTypeString() + strings[4] + senderChannel
                + strings[2] + initialWindowSize + strings[1] + maxPacketSize;
    }

    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // The first char of an array shorter than two chars is pre-XORed with the default-case
            // key.
            xorChars[0] = (char) (xorChars[0] ^ 1);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // The key is chosen by index modulo 5, so a seven-char text uses keys 0 to 4 and then
            // keys 0 and 1 again.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 110);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 5);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 126);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 94);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 1);
            }
        }
        return new String(xorChars).intern();
    }
}
