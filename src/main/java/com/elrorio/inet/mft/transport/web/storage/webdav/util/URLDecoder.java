/*
 * Turns percent-encoded text back into characters. decode copies every character other than '%'
 * unchanged, '+' included, and passes each '%' to decodeChar. decodeChar gathers the whole run of
 * consecutive %XX escapes into bytes and converts them together with the charset named in
 * strings[0], so a multi-byte sequence is decoded as one unit. Bad hex digits or an incomplete
 * escape at the end raise IllegalArgumentException.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {

    private static final String[] strings = new String[]{unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars(""))};

    public String decode(String s) throws UnsupportedEncodingException {
        StringBuffer result = new StringBuffer();
        // i is advanced inside each branch: decodeChar either returns the index just past the
        // escape run or throws, so the loop always moves forward.
        for (int i = 0, length = s.length(); i < length; ) {
            char c = s.charAt(i);
            if (c == '%') {
                i = decodeChar(i, s, result);
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    private int decodeChar(int start, String s, StringBuffer result) throws UnsupportedEncodingException {
        int length = s.length(), pos = start;
        char c = s.charAt(pos);
        try {
            // Each escape takes three characters, so (length - pos) / 3 bounds the byte count; for
            // "a%C3%A9b" with pos 1 this is 7 / 3 = 2, and the loop stops at pos 7 on 'b'.
            byte[] buf = new byte[(length - pos) / 3];
            int bufIdx = 0;
            while (pos + 2 < length && c == '%') {
                buf[bufIdx++] = (byte) Integer.parseInt(s.substring(pos + 1, pos + 3), 16);
                pos += 3;
                if (pos < length) {
                    c = s.charAt(pos);
                }
            }
            // Reached only when a '%' has fewer than two characters after it; for "ab%4", pos 2 +
            // 2 is not below 4, so the loop never runs.
            if ((pos < length) && (c == '%')) {
                throw new IllegalArgumentException(strings[2]);
            }
            result.append(new String(buf, 0, bufIdx, strings[0]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(strings[1] + e.getMessage());
        }
        return pos;
    }

    private static char[] maskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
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
                    key = 54;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
