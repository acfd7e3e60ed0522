/*
 * Models a protocol command carrying a non-negative long limit. Its parameter text is a fixed
 * prefix followed by the limit's decimal digits, and handling is routed to
 * LimitCommandHandler.handleLogout.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class LimitCommand extends Command {
    private final long limit;
    
    /**
     * Index 0 is passed to the assertion on the limit, index 1 prefixes the parameters, and index
     * 2 is the name.
     */
    private static final String[] STRINGS = new String[] {
                                            xorToString(toXorChars("")),
                                            xorToString(toXorChars("")),
                                            xorToString(toXorChars("")) };

    /**
     * Creates a new <i>Command</i> with the specified parameters.
     * @param context ConnectionContext
     * @param limit long, not negative
     */
    public LimitCommand(ConnectionContext context, long limit) {
        super(context);

        // Zero is accepted; a negative limit fails the assertion before the field is set.
        Assert.greaterOrEqual(limit, 0L, STRINGS[0]);
        this.limit = limit;
    }
    
    public long getLimit() {
        return this.limit;
    }

    /**
     * Returns a <code>String</code> representing the command.
     * @return String
     */
    public String getName() {
        return STRINGS[2];
    }

    /**
     * Returns the parameters <code>String</code> to execute on the
     * server.
     * @return String
     */
    public String getParametersString() {
        // String concatenation renders the long in decimal, e.g. a limit of 4096 yields STRINGS[1]
        // followed by 4096.
        return STRINGS[1]
             + this.limit;
    }

    /**
     * The cast means only a LimitCommandHandler may receive this command; any other handler throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((LimitCommandHandler) handler).handleLogout(this);

    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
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
                case 0: chars[i] ^= 55; break;
                case 1: chars[i] ^= 92; break;
                case 2: chars[i] ^= 35; break;
                case 3: chars[i] ^= 63; break;
                default: chars[i] ^= 38; break;
            }
        }

        return new String(chars).intern();
    }
}
