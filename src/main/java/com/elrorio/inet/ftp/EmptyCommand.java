/*
 * Defines a command with a fixed name and an empty parameter string; visiting it hands the command
 * to the handle method of a ReplyEventHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class EmptyCommand extends Command {

    private static final String name = decodeString(xorChars(""));

    public EmptyCommand(ConnectionContext context) {
        super(context);
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Double dispatch: the handler passed in must be a ReplyEventHandler, otherwise the cast
     * throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ReplyEventHandler)handler).handle(this);
    }





    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 38; longer input comes back as is.
            charArray[0] ^= 38;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // XORs each character with a key picked by its index modulo 5, so index 7 takes the case-2
        // key 90 and index 9 the default 38; interning makes equal results share one String
        // instance.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 74;
                    break;
                case 1:
                    encodedChars[i] ^= 17;
                    break;
                case 2:
                    encodedChars[i] ^= 90;
                    break;
                case 3:
                    encodedChars[i] ^= 58;
                    break;
                default:
                    encodedChars[i] ^= 38;
            }
        }
        return new String(encodedChars).intern();
    }
}
