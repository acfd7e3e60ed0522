/*
 * Wraps one block of channel payload bytes together with the number of the channel it belongs to,
 * and delivers itself to a handler through accept and the nested Handler. Its name text is decoded
 * once at class load from a literal, using toXorChars and xorDecode. Unlike the other channel
 * messages here, it contributes no parameter text.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelData extends SshMsg {


    private final long channelNo;
    private final byte[] data;

    public SshMsgChannelData(ConnectionContext connectionContext, long channelNo, byte[] data) {
        super(connectionContext);
        this.channelNo = channelNo;
        this.data = data;
    }

    public long getChannelNo() {
        return channelNo;
    }

    /**
     * Returns the stored array itself, not a copy, so edits made by a caller change what this
     * message holds.
     */
    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getParametersString() {
        // Neither the channel number nor the payload appears in the parameter text.
        return "";
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelData sshMsgChannelData);

    }

    /**
     * Decoded once, when the class initializes, and shared by every instance.
     */
    private static final String name = xorDecode(toXorChars(""));

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if (xorChars.length < 2) {
            // A one-char input gets this key here and then the index-0 key 83 in xorDecode, so its
            // net effect is an XOR with 11 ^ 83, which is 88.
            xorChars[0] = (char) (xorChars[0] ^ 11);
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            // The key cycles every five positions, so index 5 reuses the index-0 key.
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 83);
                    continue;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 56);
                    continue;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 26);
                    continue;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 61);
                    continue;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 11);
            }
        }
        // Interning lets equal decoded texts share one String instance.
        return new String(xorChars).intern();
    }
}
