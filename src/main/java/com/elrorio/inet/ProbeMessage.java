/*
 * Message with no fields of its own. handle dispatches it to the visitor together with the
 * connection it came from. toString returns one fixed string that is built once when the class
 * loads, so every instance prints the same text.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class ProbeMessage extends HandlerMessage<MessageVisitor> {

    @Override
    public void handle(MessageVisitor visitor, AsyncMessageConnection<Message> connection) {
        // Passing this with the static type ProbeMessage makes the compiler choose the visitor
        // overload for this class.
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return text;
    }

    private final static String text = xorDecode(toXorChars(""));
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys that cycle by index mod 5, then interns the result so
     * that every use shares one String instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 109;
                    break;
                case 1:
                    chars[i] ^= 65;
                    break;
                case 2:
                    chars[i] ^= 11;
                    break;
                case 3:
                    chars[i] ^= 4;
                    break;
                default:
                    chars[i] ^= 100;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
