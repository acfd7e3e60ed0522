/*
 * Message subclass whose toString returns one fixed text, computed and interned once when the
 * class loads, so every instance prints the same String.
 */
package com.elrorio.inet;

public class NamedValue extends Message {
    private static final String strings=decodeChars(toKeyChars(""));

    @Override
    public String toString() {
        return strings;
    }
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= '.';
        }
        return c;
    }
    /**
     * XORs each character with a key chosen by its index modulo five, then interns the result so
     * equal values share one String.
     */
    private static String decodeChars(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (switch (i % 5) {
                case 0 -> 'r';
                case 1 -> 23;
                case 2 -> 26;
                case 3 -> '|';
                default -> '.';
            });
        }
        return new String(c).intern();
    }
}
