/*
 * A message with no state: accept forwards it with the connection to Handler.handle, and toString
 * returns one fixed string computed once at class initialization by unmask then decode. Because
 * toString returns that shared interned string, every instance prints the same text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class StartFileIndexingMessage implements Message<StartFileIndexingMessage.Handler> {

    private static final String TO_STRING_TEXT = decode(unmask(""));

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
    	return TO_STRING_TEXT;
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only a one-character input is changed: 0xd (13) here and 100 in decode give a net
            // XOR of 105.
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 8 gives 8 % 5 = 3 and key 28.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartFileIndexingMessage message, ManagementConnection connection);
    }
}
