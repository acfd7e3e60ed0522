/*
 * Represents the content-type property; BaseDavProperty.toXml writes the string as element text,
 * and a null type gives an empty element.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

public class GetContentTypeProperty extends BaseDavProperty<String> {

    private static final String elementLabel = decode(toChars(""));

    public GetContentTypeProperty(String contentType) {
        super(elementLabel, contentType);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by index modulo 5 and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
