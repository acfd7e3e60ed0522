/*
 * Acknowledgement message tied to a transaction id: handle passes it to an AckHandler's onAck
 * callback, and toString puts a class-level prefix in front of the superclass's text. The prefix
 * is built once at class load by toKeyChars and then xorDecode.
 */
package com.elrorio.inet;

public class AckMessage extends Endpoint<AckHandler> {

    /**
     * Built once when the class loads and then interned, so every instance shares this one string.
     */
    private static final String prefix = xorDecode(toKeyChars(""));

    public AckMessage(int transId) {
        super(transId);
    }

    @Override
    public void handle(AckHandler handler) {
        handler.onAck(this);
    }

    @Override
    public String toString() {
        return prefix + super.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        // An array shorter than two characters has its first character XORed with 102, the same
        // key xorDecode applies at index 4.
        if (keyChars.length < 2) {
            keyChars[0] ^= 102;
        }

        return keyChars;
    }

    /**
     * Changes the array in place: each character is XORed with a key chosen by its index modulo 5,
     * cycling 55, 34, 26, 101, 102. For example, index 7 uses 26 and index 5 uses 55 again.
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
                    key = 55;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 102;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }

}
