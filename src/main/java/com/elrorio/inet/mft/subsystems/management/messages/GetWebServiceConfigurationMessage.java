/*
 * A request with no fields, which accept routes to the GetWebServiceConfigurationMessage.Handler
 * overload for this type together with the connection. Its toString always returns one fixed text,
 * decoded once during class initialization and stored in a static field.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetWebServiceConfigurationMessage implements Message<GetWebServiceConfigurationMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        // Passing this selects handle(GetWebServiceConfigurationMessage, ...), so a handler
        // implements one method per message type it supports.
        handler.handle(this, connection);
    }

    private static final String text = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // The same interned instance comes back on every call; there is no per-instance state to
        // append.
        return text;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Arrays shorter than two chars get index 0 XORed with 0x67, which equals 103, the
            // default key below.
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i takes its key from i % 5; for example, index 7 gives 7 % 5 = 2 and so key
            // 25.
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal texts share one pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetWebServiceConfigurationMessage message, ManagementConnection connection);
    }
}
