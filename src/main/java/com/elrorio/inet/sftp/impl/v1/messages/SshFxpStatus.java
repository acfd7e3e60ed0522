/*
 * Carries an SFTP status reply: a request id and an integer code, with OK through OP_UNSUPPORTED
 * naming codes 0 to 8. Unlike the path messages it has only the id-and-code constructor, so the
 * caller always supplies the id. getParametersString prints the code as a bare number, and accept
 * dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.event.EventHandler;

public class SshFxpStatus
extends SshFxp {

    public static final int OK                 = 0;
    public static final int EOF                = 1;
    public static final int NO_SUCH_FILE       = 2;
    public static final int PERMISSION_DENIED  = 3;
    public static final int FAILURE            = 4;
    public static final int BAD_MESSAGE        = 5;
    public static final int NO_CONNECTION      = 6;
    public static final int CONNECTION_LOST    = 7;
    public static final int OP_UNSUPPORTED     = 8;

    private static final int[] KEY = new int[] {107, 102, 122, 33, 118};

    /**
     * Only three entries here: [0] and [1] frame the id and code in getParametersString, [2] is
     * the name.
     */
    private static final String[] strings = {
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars(""))
    };

    /**
     * Stored as given with no range check, so values outside 0 to 8 are kept and reported
     * unchanged.
     */
    private final int code;

    public SshFxpStatus(ConnectionContext context, long id, int code) {
        super(context, id);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return strings[2];
    }

    public String getParametersString() {
        return strings[0] + id + strings[1] + code;
    }

    /**
     * A handler that does not implement SshFxpStatus.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpStatus message);
    }

    private static char[] toKeyChars(String array) {
        char[] localChars = array.toCharArray();
        if (localChars.length < 2) {
            localChars[0] = (char)(localChars[0] ^ 0x76);
        }
        return localChars;
    }

    // XORs each char with a repeating five-value key
    private static String xorDecode(char[] chars) {
        int m = chars.length;
        char[] localChars = chars;
        for (int i = 0; m > i; i++) {
            localChars[i] = (char)(localChars[i] ^
                    KEY[i % 5]);
        }
        return new String(localChars).intern();
    }
}
