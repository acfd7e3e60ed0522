/*
 * Represents a request-failure message bound to a connection context and dispatches itself to a
 * matching handler. Its label table is built once at class load by passing each literal through
 * xorChars and then decodeString. getName and getParametersString read entries from that table,
 * and the latter appends the inherited id. Event delivery goes through accept, which forwards the
 * message to Handler.handle.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestFailure extends SshMsg {

    /**
     * Filled in order at class load; getName reads index 1 and getParametersString reads index 0.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgRequestFailure(ConnectionContext session) {
        super(session);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + this.id;
    }

    /**
     * The handler passed in must implement this class's Handler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgRequestFailure sshMsgRequestFailure);
    }

    /**
     * Input shorter than two chars has its first char XORed with a fixed constant before
     * decodeString applies the positional keys; longer input passes through unchanged.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Overwrites the array in place; intern makes equal results share one instance.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Keys repeat every five positions, so index 7 uses the case for 7 % 5 = 2; position 4
        // falls through to the final return.
        switch (index % 5) {
            case 0:
                return 0x75;
            case 1:
                return 0x24;
            case 2:
                return 0x54;
            case 3:
                return 0x4F;
        }
        return 0x22;
    }
}
