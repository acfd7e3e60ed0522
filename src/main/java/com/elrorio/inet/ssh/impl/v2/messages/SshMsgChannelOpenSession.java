/*
 * Fixes the channel open type for this message kind. TYPE_STRING is decoded at class load, and
 * TYPE holds its encoded bytes, which every constructor call passes to SshMsgChannelOpen. All
 * other fields and the parameter text come from that base; this class adds only accept and its
 * Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenSession extends SshMsgChannelOpen {


    public static final String TYPE_STRING = xorDecode(toXorChars(""));

    /**
     * Declared after TYPE_STRING because static fields initialize in textual order, and moving it
     * above would be an illegal forward reference. Every instance shares this one array, so
     * changing its contents would affect all messages of this class.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, xorDecode(toXorChars("")));

    public SshMsgChannelOpenSession(ConnectionContext connectionContext, long senderChannel,
                                    long initialWindowSize, long maxPacketSize) {
        // Passes the shared TYPE array, so callers cannot choose another type.
        super(connectionContext, TYPE, senderChannel, initialWindowSize, maxPacketSize);
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenSession sshMsgChannelOpenSession);

    }

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // An array shorter than two chars gets its first char pre-XORed with the default-case
            // key.
            xorChars[0] = (char) (xorChars[0] ^ 55);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        // Each char is XORed in place with a key selected by its index modulo 5.
        for (int i = 0, length = xorChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 62);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 8);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 29);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 122);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 55);
            }
        }
        return new String(xorChars).intern();
    }
}
