/*
 * Requests the end of a management session. It has no fields, so every instance is alike; accept
 * routes it to the handler overload for its type, and toString returns a label built once at class
 * load through toXorChars and then decodeText.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class QuitMessage implements Message<QuitMessage.Handler> {
    private static final String prefix = decodeText(toXorChars(""));

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Passes this message and the connection unchanged.
        handler.handle(this, connection);
    }

    public String toString() {
        // Returns the same interned label on every call.
        return prefix;
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Changes only the first slot, and only when the array holds fewer than two chars.
            c[0] = (char)(c[0] ^ 0x65);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // In-place rewrite; the key is chosen by i % 5, so index 2 and index 3 both use 0x6f.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x2f :
                    i % 5 == 1 ? 0x0c :
                    i % 5 == 2 ? 0x6f :
                    i % 5 == 3 ? 0x6f : 0x65
            ));
        }
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(QuitMessage message, ManagementConnection connection);
    }
}
