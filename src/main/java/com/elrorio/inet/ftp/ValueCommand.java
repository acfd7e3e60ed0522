/*
 * A command holding one string value that is checked on construction. Its parameter string is
 * table entry 1 followed by the value, and its name is entry 0. accept dispatches to
 * EntryHandler.handleProt, so only a handler of that type can receive it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand extends Command {

    public ValueCommand(ConnectionContext context, String value) {
        super(context);
        // The value is checked by Assert.isValidString before assignment, so the stored field
        // always passed that check.
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        // Concatenated directly, with no separator added beyond what the prefix contains.
        return strings[1] + value;
    }

    protected void accept(EventHandler handler) {
        ((EntryHandler) handler).handleProt(this);
    }






    public static final String DEFAULT_PREFIX = "";

    public static final String DEFAULT_SUFFIX = "";






    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 97);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            // The five-entry key repeats: i = 9 uses key[4] = 97.
            chars[i] = (char) (chars[i] ^ key[keyIdx++ % key.length]);
        }

        return new String(chars).intern();
    }

    // XOR key for the string constants
    private static final int[] key = {36, 98, 100, 26, 97};

	private final String value;
	/**
	 * This table must stay below key, because static fields initialize in textual order.
	 */
	private static final String[] strings = new String[]{
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

}
