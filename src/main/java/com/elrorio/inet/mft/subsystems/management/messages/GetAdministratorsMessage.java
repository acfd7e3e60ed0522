/*
 * Asks a handler for the list of administrators. It carries no data, so accept only passes itself
 * and the connection to the handler's handle overload for this type, and toString returns the
 * static label alone.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

/**
 * Get administrators list message.
 */
public class GetAdministratorsMessage implements Message<GetAdministratorsMessage.Handler> {

    /**
     * The parameter is named receiver here but plays the same Handler role as in the sibling
     * messages.
     */
    public void accept(Handler receiver, ManagementConnection connection) {
        receiver.handle(this, connection);
    }


    private static final String labelPrefix = xorDecode(toKeyChars(""));

    public String toString() {
        // No fields to append, so the label is returned as is, with no closing brace added.
        return labelPrefix;
    }

    private static char[] toKeyChars(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n; i < (n = chars.length); ++i) {
            // In-place XOR with key entry i % 5 for each position.
            chars[i] ^= new int[]{58, 25, 59, 59, 56}[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(GetAdministratorsMessage message, ManagementConnection connection);
    }
}
