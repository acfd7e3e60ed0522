/*
 * Records a message number reported as not implemented, along with the connection context. The
 * label table is decoded at class load. getName returns entry 2, and getParametersString joins
 * entries 0 and 1 with the inherited id and the message number. accept passes the message to a
 * Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnimplemented extends SshMsg {

    /**
     * Stored as a long and appended in decimal by getParametersString.
     */
    private final long messageNo;

    /**
     * Index 2 is the name; indices 0 and 1 are labels placed before the id and before messageNo.
     */
    private static final String[] strings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUnimplemented(ConnectionContext connContext, long messageNo) {
        super(connContext);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return this.messageNo;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // String concatenation renders both numbers in decimal, so a messageNo of 42 appears as
        // 42.
        return strings[0] + this.id + strings[1] + this.messageNo;
    }

    /**
     * The handler must implement SshMsgUnimplemented.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; longer input passes
     * through unchanged.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3C;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // XORs each char in place with its positional key and interns the resulting String.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Key index wraps every five positions, so index 8 uses case 3.
        switch (index % 5) {
            case 0:
                return 0x13;
            case 1:
                return 0x6B;
            case 2:
                return 0x59;
            case 3:
                return 0x3F;
            case 4:
                return 0x3C;
        }
        return 0x3C;
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgUnimplemented sshMsgUnimplemented);
    }
}
