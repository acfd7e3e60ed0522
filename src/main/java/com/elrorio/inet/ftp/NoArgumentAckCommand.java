/*
 * Represents a command with no parameters; its name is decoded once into a static constant, and
 * its parameter string is always empty. accept hands the command to a NoArgCommandHandler through
 * handleEvent, so the handler passed in must implement that interface or the cast throws
 * ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgumentAckCommand extends Command {
    private static final String NAME = decode(toChars(""));

    public NoArgumentAckCommand(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME  ;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NoArgCommandHandler)handler).handleEvent(this);
    }

    // XOR-decodes an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 90;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            // Each character is XORed with one of five keys chosen by k % 5; for example, index 6
            // gives 6 % 5 = 1 and uses 110.
            chars[k] = (char) (chars[k] ^ (
                    k % 5 == 0 ? 84 :
                            k % 5 == 1 ? 110 :
                                    k % 5 == 2 ? 72 :
                                            k % 5 == 3 ? 32 :
                                                    90
            ));
        }
        return new String(chars).intern();
    }
}
