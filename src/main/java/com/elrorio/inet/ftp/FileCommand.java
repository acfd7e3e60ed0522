/*
 * A command holding one EncodedText file. Its parameter text is a fixed table prefix followed by
 * AddressCodec.format of that file. accept casts the handler to ServiceConfig, so any other
 * handler type fails with ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class FileCommand extends Command {

    public FileCommand(ConnectionContext context, EncodedText file) {
        super(context);
        // A null file is rejected here, so getFile and getParametersString always have a value to
        // work with.
        Assert.notNull(file);
        this.file = file;
    }

    public EncodedText getFile() {
        return file;
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[0] + AddressCodec.format(file);
    }

    protected void accept(EventHandler handler) {
        ((ServiceConfig) handler).handle(this);
    }









    /**
     * Strings longer than one character pass through unchanged; a one-character string has that
     * character XORed with a fixed value.
     */
    private static char[] prepareKey(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 62);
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
    private static final int[] key = {92, 62, 60, 114, 62};

	private final EncodedText file;
	/**
	 * Static fields initialize in textual order, so this table must stay below key; moved above
	 * it, decoding would read a null key.
	 */
	private static final String[] strings = new String[]{
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

}
