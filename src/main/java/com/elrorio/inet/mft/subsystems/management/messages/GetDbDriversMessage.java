/*
 * Asks a handler for the available database drivers. It carries no fields, so accept only forwards
 * itself and the connection, and toString returns the static label alone.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetDbDriversMessage implements Message<GetDbDriversMessage.Handler>{

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    private static final String labelPrefix = xorDecode(toKeyChars(""));

    public String toString() {
        // Nothing to append, so the label is the whole text.
        return labelPrefix;
    }

    private static char[] toKeyChars(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n; i < (n = chars.length); ++i) {
            // XORs each char in place with key entry i % 5.
            chars[i] ^= new int[]{13, 55, 5, 23, 15}[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(GetDbDriversMessage message, ManagementConnection connection);
    }
}
