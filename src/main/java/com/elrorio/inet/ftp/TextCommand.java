/*
 * A command holding one text value that is checked on construction. Its parameter string is a
 * table prefix followed by the text. accept hands the command to
 * TextEventHandler.handleSizeCommand, so only that handler type can receive it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextCommand extends Command {

    public TextCommand(ConnectionContext context, String text) {
        super(context);
        // The text is checked by Assert.isValidString before it is stored, so getText and
        // getParametersString see only accepted values.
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
        // Built from the fixed prefix and the raw text, with no separator added beyond what the
        // prefix holds.
        return strings[0] + text;
    }

    protected void accept(EventHandler handler) {
        ((TextEventHandler) handler).handleSizeCommand(this);
    }





    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 124);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[keyIdx++ % key.length]);
        }

        return new String(chars).intern();
    }

    // XOR key for the string constants
    private static final int[] key = {123, 47, 94, 108, 124};

	private final String text;
	/**
	 * This table must stay below key, because static fields initialize in textual order.
	 */
	private static final String[] strings = new String[]{
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

}
