/*
 * A marker node that holds no data: it passes itself to an ArrayVisitor's visit method and prints
 * as a fixed label.
 */
package com.elrorio.command;

public class EndEvent extends VisitableNode<ArrayVisitor> {

    private static final String label = xorDecode(toXorChars(""));

    /**
     * There is no state to set up, so instances differ only by identity.
     */
    public EndEvent() {
    }

    /**
     * Accepts a visitor and passes this node to it.
     *
     * @param on the visitor implementation
     * @throws java.lang.Exception If an exception occurs
     */
    @Override
    public void accept(ArrayVisitor on) throws Exception {
        // Passes this node to the visitor's visit overload for EndEvent; any exception from the
        // visitor reaches the caller.
        on.visit(this);
    }

    @Override
    public String toString() {
        // Returns the label built once at class load, which is the same for every instance.
        return label;
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of five fixed keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x4d;
                    break;
                case 1:
                    xor = 0x42;
                    break;
                case 2:
                    xor = 0x53;
                    break;
                case 3:
                    xor = 0x1;
                    break;
                default:
                    xor = 0x49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
