/*
 * A parameterless command whose name is a class-wide decoded constant and whose parameter string
 * is always empty. accept routes it to CommandEventHandler.handleCcc, so only a handler of that
 * type can receive it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand extends Command {

    public SimpleCommand(ConnectionContext context) {
        super(context);
    }

    public String getName() {
        return name;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((CommandEventHandler) handler).handleCcc(this);
    }









    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 12);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int keyIdx = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            // Character i is XORed with key[i % key.length], so the key repeats after five
            // characters.
            chars[i] = (char) (chars[i] ^ key[keyIdx++ % key.length]);
        }

        return new String(chars).intern();
    }

    // XOR key for the string constant
    private static final int[] key = {10, 73, 7, 21, 12};

	/**
	 * Initialized after key, because static fields initialize top to bottom.
	 */
	private static final String name = decodeString(prepareKey(""));
}
