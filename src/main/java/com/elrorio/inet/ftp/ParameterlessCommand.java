/*
 * Represents a protocol command with a fixed name and no parameters, delivered to
 * ParameterlessCommandHandler.handleEvent when accepted.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class ParameterlessCommand extends Command {
    /**
     * Computed once at class load and shared by every instance, since the command carries no
     * per-instance data.
     */
    private static final String NAME     = xorToString(toXorChars(""));

    /**
     * Creates a new instance with the specified <code>host</code>.
     * @param host ConnectionContext
     */
    public ParameterlessCommand(ConnectionContext host) {
        super(host);
    }

    public String getName() {
        return NAME;
    }

    /**
     * Returns no parameter text for any instance.
     */
    public String getParametersString() {
        return "";
    }

    /**
     * Any handler other than a ParameterlessCommandHandler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((ParameterlessCommandHandler) handler).handleEvent(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, and the result is
     * interned.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 42; break;
                case 1: chars[i] ^= 23; break;
                case 2: chars[i] ^= 119; break;
                case 3: chars[i] ^= 37; break;
                default: chars[i] ^= 23; break;
            }
        }

        return new String(chars).intern();
    }
}
