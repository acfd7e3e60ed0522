/*
 * Message that wraps a required byte payload. toString returns a fixed string, decoded once at
 * class load, instead of showing the payload bytes.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class PayloadMessage extends Message {

    /**
     * The array reference is stored as passed and exposed publicly, so later changes the caller
     * makes to the array show through here.
     */
    public final byte[] payload;

    private static final String text = xorDecode(toKeyChars(""));

    public PayloadMessage(byte[] payload) {
        Parameters.assertNotNull(payload);
        this.payload = payload;
    }

    @Override
    public String toString() {
        return text;
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        // An array shorter than two characters has its first character XORed with 110, the key the
        // decoder uses at index 4.
        if (keyChars.length < 2) {
            keyChars[0] ^= 110;
        }

        return keyChars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, cycling 68, 70, 70,
     * 92, 110. Positions 1 and 2 share the key 70.
     */
    private static String xorDecode(char[] keyChars) {
        char[] chars = keyChars;
        int len = keyChars.length;

        for (int rot = 0; rot < len; ++rot) {
            char[] buf = chars;
            int idx = rot;
            char ch = chars[rot];
            int key;
            switch (rot % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 110;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }

}
