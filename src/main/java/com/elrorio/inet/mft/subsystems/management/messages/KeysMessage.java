/*
 * Wraps a Keys object, which accept routes to KeysMessage.Handler with the connection. Null is
 * rejected by the constructor and the setter. The no-argument constructor leaves the field null
 * until setKeys runs. toString depends on the Keys object's own toString, placed after a prefix
 * decoded at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KeysMessage implements Message<KeysMessage.Handler> {

    private Keys keys;

    public KeysMessage(Keys keys) {
        Assert.notNull(keys);
        // The reference is stored as is, so this message and its creator share one Keys object.
        this.keys = keys;
    }

    public KeysMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Selects handle(KeysMessage, ...) through the static type of this.
        handler.handle(this, connection);
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // Concatenation calls keys.toString(), or writes null if the field was never set.
        return prefix + keys + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x42 is 66, the same as the default key below.
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 9 gives 9 % 5 = 4 and so falls to the default key 66.
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(KeysMessage message, ManagementConnection connection);
    }

}
