/*
 * Represents the content-length property; BaseDavProperty.toXml writes the Long as decimal text,
 * so 1024 becomes 1024, and a null length gives an empty element.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

public class GetContentLengthProperty extends BaseDavProperty<Long> {

    private static final String elementLabel = decode(toChars(""));

    public GetContentLengthProperty(Long contentLength) {
        super(elementLabel, contentLength);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by index modulo 5; the result
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
