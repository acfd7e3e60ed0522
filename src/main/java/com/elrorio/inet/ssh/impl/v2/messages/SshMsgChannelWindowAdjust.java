/*
 * Represents a window-adjust message holding a channel number and a byte count. It extends SshMsg
 * directly and builds its name and parameter text from the static strings array and the inherited
 * id.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelWindowAdjust extends SshMsg {

    private final long channelNo;
    /**
     * A long with no range check here, so any value given to the constructor is kept.
     */
    private final long bytes;
    /**
     * Index 0 is the name. Indices 3, 2 and 1 label id, channelNo and bytes in that order, which
     * is the reverse of their array positions.
     */
    private static final String[] strings = new String[] { toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode("")) };

    public SshMsgChannelWindowAdjust(ConnectionContext connectionContext, long channelNo, long bytes) {
        super(connectionContext);
        this.channelNo = channelNo;
        this.bytes = bytes;
    }

    public long getChannelNo() {
        return channelNo;
    }

    public long getBytes() {
        return bytes;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // For id 1, channel 2 and bytes 4096 this yields
        // strings[3]+"1"+strings[2]+"2"+strings[1]+"4096".
        return strings[3] + id + strings[2] + channelNo + strings[1] + bytes;
    }

    /**
     * The handler must implement this class's Handler; any other type makes the cast throw.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgChannelWindowAdjust sshMsgChannelWindowAdjust);
    }
}
