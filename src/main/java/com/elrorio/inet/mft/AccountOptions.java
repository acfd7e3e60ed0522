package com.elrorio.inet.mft;

public class AccountOptions {

    public static final String NOTIFICATION_SENT_KEY;

    private AccountOptions() {
    }

    static {
        NOTIFICATION_SENT_KEY = decodeToString(toObfuscatedChars(""));
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= '2';
        }
        return chars;
    }

    /**
     * Rewrites the array in place, XORing each char with one of five keys picked by its index
     * modulo 5 (index 7 uses the case 2 key), then interns the result so equal strings share one
     * instance.
     */
    private static String decodeToString(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = '\u001f';
                    break;
                case 2:
                    key = 'b';
                    break;
                case 3:
                    key = '\u0011';
                    break;
                default:
                    key = '2';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }
}
