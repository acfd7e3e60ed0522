/*
 * Holds a user-auth failure as a name list in byte form plus a partial-success flag. The String[]
 * constructor converts through SshNameList.toByteArray, and getAuthenticationsList converts back
 * through SshNameList.toStringArray. getParametersString renders the list through
 * SshNameList.toString and the flag as text around the inherited id. Labels come from a table
 * decoded at class load, and accept hands the message to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthFailure extends SshMsg {

    /**
     * Byte form of the name list, stored without copying; getAuthentications returns this same
     * array.
     */
    private final byte[] authentications;
    /**
     * Appended as true or false in getParametersString.
     */
    private final boolean partialSuccess;

    /**
     * Index 3 is the name; indices 0 to 2 are labels used by getParametersString.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUserauthFailure(ConnectionContext session, byte[] authentications, boolean partialSuccess) {
        super(session);
        this.authentications = authentications;
        this.partialSuccess = partialSuccess;
    }

    public SshMsgUserauthFailure(ConnectionContext session, String[] authenticationsList, boolean partialSuccess) {
        // Converts the array into the byte form first, so both constructors end with the same
        // stored representation.
        this(session, SshNameList.toByteArray(authenticationsList), partialSuccess);
    }

    public byte[] getAuthentications() {
        return this.authentications;
    }

    public String[] getAuthenticationsList() {
        // Builds a new String[] from the stored bytes on each call.
        return SshNameList.toStringArray(this.authentications);
    }

    public boolean isPartialSuccess() {
        return this.partialSuccess;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        // Order is label 1, id, label 0, rendered name list, label 2, flag; concatenation turns
        // the boolean into true or false.
        return strings[1] + this.id + strings[0] + SshNameList.toString(this.authentications) + strings[2] + this.partialSuccess;
    }

    /**
     * The cast needs SshMsgUserauthFailure.Handler; a handler of another type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SshMsgUserauthFailure sshMsgUserauthFailure);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; longer input is left
     * unchanged.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // XORs each char in place with the key for its index and interns the result.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Positions 0 to 3 have cases, and position 4 in each cycle of five uses the final return.
        switch (index % 5) {
            case 0:
                return 0x1B;
            case 1:
                return 0x61;
            case 2:
                return 0x6B;
            case 3:
                return 0x79;
        }
        return 0x75;
    }
}
