/*
 * Defines an immutable command that carries a non-null path and has a fixed name and parameter
 * string; visiting it hands the command to the handlePathCommand method of a PathCommandHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand2 extends Command {

    private final String path;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    public PathCommand2(ConnectionContext context, String path) {
        super(context);
        // A null path is rejected here, so getPath never returns null.
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1];
    }

    /**
     * The handler must implement PathCommandHandler; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((PathCommandHandler)handler).handlePathCommand(this);
    }






    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 44.
            charArray[0] ^= 44;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses 52, and
        // the result is interned.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 12;
                    break;
                case 1:
                    encodedChars[i] ^= 23;
                    break;
                case 2:
                    encodedChars[i] ^= 52;
                    break;
                case 3:
                    encodedChars[i] ^= 104;
                    break;
                default:
                    encodedChars[i] ^= 44;
            }
        }
        return new String(encodedChars).intern();
    }
}
