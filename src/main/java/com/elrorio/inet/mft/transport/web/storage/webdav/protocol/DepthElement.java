/*
 * Builds the XML element that carries a lock depth, mapping each Depth constant to its text value.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;

public class DepthElement extends XmlElement {

    private static final String[] depthValues = {
            decode(toChars("")),
            decode(toChars("")),
    };

    private static String valueOf(Depth depth) {
        // Zero and One map to literal texts and Infinity to depthValues[1]; any other constant
        // throws IllegalArgumentException naming it, and a null depth throws NullPointerException
        // at the switch.
        switch (depth) {
            case Zero: return "";
            case One: return "";
            case Infinity: return depthValues[1];
            default: throw new IllegalArgumentException(depth.name());
        }
    }
    public DepthElement(Depth depth) {
        // depthValues[0] is the element name.
        super(depthValues[0], valueOf(depth));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by index modulo 5, and the
        // string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
