/*
 * Percent-encodes text. The constructor marks ASCII letters and digits as safe in a bit set, and
 * addSafeCharacter can add more. encode keeps safe characters and replaces every other character
 * with its bytes in the charset named by charsetName, each byte written as '%' followed by
 * uppercase hex.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URLEncoder {

    /**
     * Indexed by char value; 256 is only the starting size, since BitSet grows when a higher char
     * is set, and get returns false for unset or out-of-range bits.
     */
    protected BitSet safeCharacters;
    private static final String charsetName = unmask(maskedChars(""));

    public URLEncoder() {
        safeCharacters = new BitSet(256);
        for (char i = 'a'; i <= 'z'; i++) {
            addSafeCharacter(i);
        }
        for (char i = 'A'; i <= 'Z'; i++) {
            addSafeCharacter(i);
        }
        for (char i = '0'; i <= '9'; i++) {
            addSafeCharacter(i);
        }
    }

    /**
     * Setting a character that is already safe leaves the set unchanged.
     */
    public void addSafeCharacter(char c) {
        safeCharacters.set(c);
    }

    public String encode(String s) throws UnsupportedEncodingException {
        StringBuffer result = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (safeCharacters.get(c)) {
                result.append(c);
            } else {
                byte[] bytes = Character.toString(c).getBytes(charsetName);
                for (int j = 0; j < bytes.length; j++) {
                    result.append('%');
                    // Masking with 0xff turns a negative byte such as -61 into 195, which is
                    // written as C3.
                    result.append(Integer.toHexString((int) bytes[j] & 0xff).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    private static char[] maskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    /**
     * Restores a string literal stored in masked form.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
