/*
 * Immutable message carrying a single int, whose toString places the value between a static prefix
 * and a closing brace.
 */
package com.elrorio.inet;

public class IntegerMessage extends Message {

    public final int value;

    public IntegerMessage(int value) {
        this.value = value;
    }

    public String toString() {
        return prefix + value + '}';
    }

    private static final String prefix = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '6';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five constants picked by index modulo 5;
        // the passed array itself is changed, and the resulting string is interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= '[';
                    break;
                case 1:
                    chars[i] ^= 'u';
                    break;
                case 2:
                    chars[i] ^= '0';
                    break;
                case 3:
                    chars[i] ^= ':';
                    break;
                default:
                    chars[i] ^= '6';
            }
        }
        return new String(chars).intern();
    }
}
