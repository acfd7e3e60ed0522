/*
 * Represents the entity-tag property, whose non-empty tag is formatted with a fixed pattern before
 * it is written.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

public class GetEntityTagProperty extends BaseDavProperty<String> {

    private static final String[] labels = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public GetEntityTagProperty(String etag) {
        // labels[1] is the property name; labels[0] is the format pattern.
        super(labels[1], etag);
    }

    @Override
    public XmlElement toXml() {
        // Only a non-empty tag goes through String.format; a null tag falls back to an empty
        // element, and an empty tag to an element with empty text.
        if (value != null && value.length() != 0) {
            return new XmlElement(name, String.format(labels[0], value));
        } else {
            return super.toXml();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys by index modulo 5, then interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
