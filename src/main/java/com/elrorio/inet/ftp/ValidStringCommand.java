/*
 * A command holding one text value that must pass Assert.isValidString at construction; its
 * parameters string is a fixed prefix plus that text. accept casts the handler to
 * ValidStringCommandHandler and calls handleDelete.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidStringCommand extends Command {

    private final String text;

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ValidStringCommand(ConnectionContext connectionContext, String text) {
        super(connectionContext);
        // Validation runs before the field is assigned, so each stored text has gone through
        // Assert.isValidString.
        Assert.isValidString(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + text;
    }

    protected void accept(EventHandler handler) {
        ((ValidStringCommandHandler) handler).handleDelete(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 106);

        return chars;
    }

    /**
     * Each character is XORed with one of five constants picked by its index modulo 5, and
     * interning lets equal names share one instance.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 66 : (i % 5 == 1)
                    ? 58 : (i % 5 == 2) ? 34 : (i % 5 == 3) ? 121 : 106));
        }
        return new String(chars).intern();
    }
}
