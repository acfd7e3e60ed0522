/*
 * Models a protocol command holding a key and a value. Its parameter text places the key before
 * the value between fixed pieces, and handling is routed to KeyValueCommandHandler.handleNlst.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class KeyValueCommand extends Command  {
    private final String key;
    private final String value;
    
    /**
     * Built once at class load. Index 2 is the name, index 1 is the text before the key, and index
     * 0 is the text between the key and the value.
     */
    private static final String[] STRINGS = new String[] {
                                            xorToString(toXorChars("")),
                                            xorToString(toXorChars("")),
                                            xorToString(toXorChars("")) };

    /**
     * Creates a new <i>Command</i> with the specified parameters.
     * @param context ConnectionContext
     * @param value String
     * @param key String
     */
    public KeyValueCommand(ConnectionContext context, String value, String key) {
        super(context);

        // Both arguments must be non-null. The constructor takes the value before the key, the
        // reverse of the order getParametersString uses.
        Assert.notNull(value);
        this.value = value;
        
        Assert.notNull(key);
        this.key = key;
    }

    /**
     * Delegates with an empty key, so the parameter text is STRINGS[1], then STRINGS[0], then the
     * value.
     */
    public KeyValueCommand(ConnectionContext context, String value) {
        this(context, value, "");
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        return this.value;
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
        // The key always comes first here, whichever order the constructor received them in.
        return STRINGS[1]
             + this.key
             + STRINGS[0]
             + this.value;
    }

    /**
     * The cast means any handler other than a KeyValueCommandHandler makes accept throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((KeyValueCommandHandler) handler).handleNlst(this);

    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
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
                case 0: chars[i] ^= 48; break;
                case 1: chars[i] ^= 9; break;
                case 2: chars[i] ^= 38; break;
                case 3: chars[i] ^= 20; break;
                default: chars[i] ^= 4; break;
            }
        }

        return new String(chars).intern();
    }
}
