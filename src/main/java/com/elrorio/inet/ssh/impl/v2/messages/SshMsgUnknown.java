/*
 * Wraps a whole raw message whose first byte is its type. The name is that type as a decimal
 * number, and the parameter string renders the remaining bytes in hex after the inherited id.
 * Labels come from a table decoded at class load, and accept forwards the message to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnknown extends SshMsg {

    /**
     * Byte 0 is the type; the array must hold at least one byte for getType and getName.
     */
    private final byte[] data;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUnknown(ConnectionContext connContext, byte[] data) {
        super(connContext);
        this.data = data;
    }

    public int getType() {
        // Masking with 255 turns the signed byte into 0..255, so byte -2 gives 254.
        return this.data[0] & 255;
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String getName() {
        // The type is rendered in decimal, so type 254 yields "254".
        return Integer.toString(getType());
    }

    @Override
    public String getParametersString() {
        // Formatting starts at offset 1 to skip the type byte and spans adjustSize(length - 1)
        // bytes; a one-byte message gets an empty suffix instead.
        return strings[1] + this.id + strings[0] + (this.data.length > 1 ? HexFormat.formatData(this.data, 1, adjustSize(this.data.length - 1)) : "");
    }

    /**
     * The cast requires SshMsgUnknown.Handler; another handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; other input is
     * untouched.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Overwrites each char with its XOR against the positional key, then interns the result.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Only positions 0 to 3 have cases, so position 4 of each cycle takes the final return.
        switch (index % 5) {
            case 0:
                return 0x20;
            case 1:
                return 0x33;
            case 2:
                return 0x7C;
            case 3:
                return 0x5E;
        }
        return 0x59;
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgUnknown sshMsgUnknown);
    }
}
