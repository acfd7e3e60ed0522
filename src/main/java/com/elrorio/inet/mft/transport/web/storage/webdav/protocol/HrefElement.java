/*
 * Builds the XML element that holds a URI as text.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.net.URI;

public class HrefElement extends XmlElement {

    private static final String elementLabel = decode(toChars(""));

    public HrefElement(URI uri) {
        // toASCIIString percent-encodes non-ASCII chars as UTF-8, so a path holding ü is written
        // with %C3%BC; a null uri throws NullPointerException.
        super(elementLabel, uri.toASCIIString());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys picked by index modulo 5; the result
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
