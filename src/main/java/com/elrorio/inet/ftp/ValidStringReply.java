/*
 * Mirrors ValidStringCommand: the text is checked with Assert.isValidString before it is stored,
 * getParametersString prepends strings[0] and getName returns strings[1]. Dispatch goes only to a
 * ValidStringHandler through onRetrieve, cast from the generic handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidStringReply extends Command {


    private final String text;
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ValidStringReply(ConnectionContext connectionContext, String text) {
        super(connectionContext);
        Assert.isValidString(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[0] + text;
    }

    protected void accept(EventHandler handler) {
        ((ValidStringHandler) handler).onRetrieve(this);
    }

    /**
     * Arrays shorter than two chars get their first char XORed with 83, the same constant
     * xorDecode applies at index 4 of its five-step cycle.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 83);

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 57 : (i % 5 == 1)
                    ? 69 : (i % 5 == 2) ? 54 : (i % 5 == 3) ? 94 : 83));
        }

        return new String(chars).intern();
    }
}
