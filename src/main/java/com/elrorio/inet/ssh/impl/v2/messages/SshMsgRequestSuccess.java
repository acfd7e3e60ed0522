/*
 * Carries a request-success message together with its raw payload bytes for one connection. The
 * label table is decoded once at class load. getParametersString joins two labels, the inherited
 * id and a hex rendering of the payload whose length comes from the inherited adjustSize. accept
 * passes the message on to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestSuccess extends SshMsg {

    /**
     * Stored as given, without copying; getData returns this same array, so callers share it.
     */
    private final byte[] data;

    /**
     * Index 0 is the name; indices 1 and 2 are labels used by getParametersString.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgRequestSuccess(ConnectionContext session, byte[] data) {
        super(session);
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Hex output starts at offset 0 and spans adjustSize(data.length) bytes; data must be
        // non-null because its length is read here.
        return strings[1] + this.id + strings[2] + HexFormat.formatData(this.data, 0, adjustSize(this.data.length));
    }

    /**
     * Dispatch needs a handler that implements SshMsgRequestSuccess.Handler; any other type makes
     * the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Input shorter than two chars has its first char XORed with a fixed constant; longer strings
     * come back as plain char arrays.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Each char is XORed with the key for its position, the array is overwritten, and the
        // result is interned.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Positions cycle through five keys, so index 6 uses case 1 because 6 % 5 = 1; the index
        // is never negative here, so one of the five cases always matches.
        switch (index % 5) {
            case 0:
                return 0x56;
            case 1:
                return 0x60;
            case 2:
                return 0x52;
            case 3:
                return 0x21;
            case 4:
                return 0x74;
        }
        return 0x74;
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgRequestSuccess sshMsgRequestSuccess);
    }
}
