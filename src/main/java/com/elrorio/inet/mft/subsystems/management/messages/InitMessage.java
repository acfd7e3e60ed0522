/*
 * Carries one int, the supported version, which accept hands to InitMessage.Handler with the
 * connection. No null check applies because the field is primitive, so any int is accepted. The
 * no-argument constructor leaves the value at 0 until setSupportedVersion is called. toString
 * appends the number to a prefix decoded once at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class InitMessage implements Message<InitMessage.Handler> {

    /**
     * No range check exists in this class; negative values pass through unchanged.
     */
    private int supportedVersion;

    public InitMessage(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public InitMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Routes to handle(InitMessage, ...) on the given handler.
        handler.handle(this, connection);
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // For example, supportedVersion 3 renders as the prefix followed by 3}.
        return prefix + supportedVersion + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x37 is 55, the same key used below for positions 2 and 4.
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Two of the five slots share key 55, so positions 2, 4, 7 and 9 are all XORed with
            // the same value.
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so that equal results share one pooled String.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(InitMessage message, ManagementConnection connection);
    }

}
