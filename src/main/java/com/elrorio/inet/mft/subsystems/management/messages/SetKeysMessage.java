/*
 * Carries a Keys value from a management connection to the Handler that applies it. A caller sets
 * it through the constructor or through setKeys, each of which first calls Assert.notNull. accept
 * passes itself and the connection to the handle method for this exact type. toString prints a
 * class-load prefix, the keys and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetKeysMessage implements Message<SetKeysMessage.Handler> {

    /**
     * Null after the no-argument constructor until setKeys runs.
     */
    private Keys keys;

    public SetKeysMessage() {
    }

    public SetKeysMessage(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    /**
     * Double dispatch: the compiler picks the handle overload for this class, so the handler needs
     * no cast.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetKeysMessage message, ManagementConnection connection);
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX);
        // A null keys field shows as "null", since append(Object) accepts null.
        sb.append(keys);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Evaluated once at class initialization, before any toString can use it.
     */
    private static final String TO_STRING_PREFIX = charsToString(stringToChars(""));

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // toCharArray copies, so the loop in charsToString mutates only this array.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key is chosen by index modulo 5, so positions 0, 5 and 10 share the case 0 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results the same object.
        return new String(chars).intern();
    }
}
