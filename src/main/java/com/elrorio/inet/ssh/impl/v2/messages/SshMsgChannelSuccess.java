/*
 * Represents a channel-success message holding one channel number. It extends SshMsg directly
 * rather than the channel-request base, so it supplies its own name and parameter text. Both come
 * from the static strings array together with the inherited id.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelSuccess extends SshMsg {

    /**
     * Stored as a long and never range-checked here.
     */
    private final long channelNo;
    /**
     * Index 2 is the name; indices 0 and 1 are the labels placed before id and channelNo
     * respectively.
     */
    private static final String[] strings = new String[] { toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode("")) };

    public SshMsgChannelSuccess(ConnectionContext connectionContext, long channelNo) {
        super(connectionContext);
        this.channelNo = channelNo;
    }

    public long getChannelNo() {
        return channelNo;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // id is inherited from SshMsg; with labels L0 and L1, id 5 and channel 3, the result is L0
        // + "5" + L1 + "3".
        return strings[0] + id + strings[1] + channelNo;
    }

    /**
     * Dispatch needs a handler implementing this class's Handler, or the cast throws.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgChannelSuccess sshMsgChannelSuccess);
    }
}
