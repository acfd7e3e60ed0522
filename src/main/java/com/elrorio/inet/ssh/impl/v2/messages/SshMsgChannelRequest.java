/*
 * Abstract base for channel request messages. It holds the recipient channel, the request type as
 * bytes and a flag asking for a reply. getTypeString decodes the type bytes with
 * StringTools.decode, and getParametersString joins the id, the channel, the type text and the
 * flag using labels from a six-entry table decoded at class load. Subclasses add the
 * request-specific fields and accept.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelRequest extends SshMsg {


    private final long recipientChannel;
    private final byte[] type;
    /**
     * The flag is stored as given; this class never reads it except in getParametersString.
     */
    private final boolean wantReply;

    protected SshMsgChannelRequest(ConnectionContext connectionContext, long recipientChannel, byte[] type,
                                   boolean wantReply) {
        super(connectionContext);
        this.recipientChannel = recipientChannel;
        this.type = type;
        this.wantReply = wantReply;
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getType() {
        return type;
    }

    public boolean isWantReply() {
        return wantReply;
    }

    public String getTypeString() {
        // The bytes are decoded again on every call, with table entry 5 as the second argument.
        return StringTools.decode(type, strings[5]);
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        // Labels 2, 3, 1 and 4 precede the id, channel, type text and flag. Concatenation prints
        // the boolean as true or false.
        return strings[2] + id + strings[3] + recipientChannel + strings[1] + getTypeString() + strings[4] + wantReply;
    }

    /**
     * Entry 0 is the name, entry 5 serves for decoding, and entries 1 to 4 are labels.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // An array shorter than two chars has its first char pre-XORed with the default-case
            // key.
            xorChars[0] = (char) (xorChars[0] ^ 89);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // The index modulo 5 selects the key, and the char is replaced in place.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 36);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 34);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 100);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 2);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 89);
            }
        }
        // Interning lets equal decoded texts share one instance.
        return new String(xorChars).intern();
    }
}
