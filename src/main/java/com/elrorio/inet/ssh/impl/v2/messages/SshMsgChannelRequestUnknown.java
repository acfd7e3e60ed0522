/*
 * Represents a channel request whose type is whatever bytes the caller supplies, keeping the
 * remaining payload as raw data. getParametersString shows that data in hex, limited by the
 * inherited adjustSize.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestUnknown extends SshMsgChannelRequest {

    private static final String separator = toXorChars(xorDecode(""));
    /**
     * Held by reference and returned as-is by getData; nothing here copies it.
     */
    private final byte[] data;

    public SshMsgChannelRequestUnknown(ConnectionContext connectionContext, long recipientChannel, byte[] type, boolean wantReply, byte[] data) {
        // Unlike the fixed-type subclasses, the type bytes are passed through from the caller.
        super(connectionContext, recipientChannel, type, wantReply);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getParametersString() {
        // Formats bytes from offset 0 up to adjustSize(data.length). A null data makes data.length
        // throw NullPointerException here.
        return super.getParametersString() + separator+new HexFormat().format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgChannelRequestUnknown sshMsgChannelRequestUnknown);
    }
}
