/*
 * Immutable message carrying one string, checked with Parameters.assertNotNull at construction;
 * toString wraps it between a static prefix and a closing quote and brace.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class StringMessage extends Message {

    public final String text;

    public StringMessage(String text) {
        Parameters.assertNotNull(text);
        this.text = text;
    }

    public String toString() {
        return prefix + text + '\'' + '}' ;
    }

    private static final String prefix = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'r';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five constants selected by index modulo 5;
        // the array passed in is modified and the result interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= '{';
                    break;
                case 1:
                    chars[i] ^= 27;
                    break;
                case 2:
                    chars[i] ^= '3';
                    break;
                case 3:
                    chars[i] ^= '3';
                    break;
                default:
                    chars[i] ^= 'r';
            }
        }
        return new String(chars).intern();
    }
}
