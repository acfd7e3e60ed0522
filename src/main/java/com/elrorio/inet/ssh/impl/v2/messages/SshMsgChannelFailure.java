/*
 * Holds a message that carries one channel number, with the same structure as the close and EOF
 * messages. Its name and parameter labels come from a three-entry table that is decoded at class
 * load by toXorChars and xorDecode. Handlers receive the message through accept and the nested
 * Handler interface.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelFailure extends SshMsg {


    private final long channelNo;

    public SshMsgChannelFailure(ConnectionContext connectionContext, long channelNo) {
        super(connectionContext);
        this.channelNo = channelNo;
    }

    public long getChannelNo() {
        return channelNo;
    }

    public String getName() {
        // The name is entry 0, and the labels are entries 2 and 1.
        return strings[0];
    }

    public String getParametersString() {
        // Joins a label, the inherited id, a label and the channel number.
        return strings[2] + id + strings[1] + channelNo;
    }

    /**
     * A handler that does not implement this Handler makes the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelFailure sshMsgChannelFailure);

    }

    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // For an array shorter than two chars, the first char also gets the default-case key,
            // on top of xorDecode's index-0 key.
            xorChars[0] = (char) (xorChars[0] ^ 23);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // Each char is XORed in place with the key for its index modulo 5, and continue skips
            // the remaining cases.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 38);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 115);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 115);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 107);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 23);
            }
        }
        // The decoded text is interned, so equal results share one instance.
        return new String(xorChars).intern();
    }
}
