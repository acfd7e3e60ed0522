/*
 * A command with a fixed name and no parameters; accept casts the handler to EmptyReplyHandler, so
 * dispatching it to any other handler type fails with ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

public final class EmptyReply extends Command {

    private static final String NAME = xorDecode(toXorChars(""));

    public EmptyReply(ConnectionContext connectionContext) {
        super(connectionContext);
    }

    public String getName() {
        return NAME;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((EmptyReplyHandler) handler).handleEmptyReply(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 90);
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five constants picked by its index modulo 5, and the
     * result is interned.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 98 : (i % 5 == 1)
                    ? 4 : (i % 5 == 2) ? 53 : (i % 5 == 3) ? 91 : 90));
        }

        return new String(chars).intern();
    }
}
