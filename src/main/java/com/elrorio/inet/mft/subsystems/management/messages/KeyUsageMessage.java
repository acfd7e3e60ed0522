/*
 * Carries one boolean flag, which accept hands to KeyUsageMessage.Handler along with the
 * connection. There is nothing to validate. The no-argument constructor leaves the flag false
 * until setUsed is called. toString appends true or false to a prefix computed once during class
 * initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class KeyUsageMessage implements Message<KeyUsageMessage.Handler> {

    /**
     * A primitive, so it can never be null; the default is false.
     */
    private boolean used;

    public KeyUsageMessage(boolean used) {
        this.used = used;
    }

    public KeyUsageMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Passing this picks handle(KeyUsageMessage, ...) on the handler.
        handler.handle(this, connection);
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // For example, used set to true renders as the prefix followed by true}.
        return prefix + used + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x45 is 69, matching the default key below.
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat with period five; for example, index 3 uses key 104.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal texts share one pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(KeyUsageMessage message, ManagementConnection connection);
    }

}
