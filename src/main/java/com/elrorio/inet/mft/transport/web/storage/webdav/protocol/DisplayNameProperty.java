/*
 * Represents the display-name property, whose string value is written through XMLWriter.writeData
 * instead of as plain element text.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;

public class DisplayNameProperty extends BaseDavProperty<String> {

    private static final String elementLabel = decode(toChars(""));

    public DisplayNameProperty(String name) {
        // The argument is stored as the value; the property name is always elementLabel, and that
        // is what the name field holds in toXml.
        super(elementLabel, name);
    }

    @Override
    public XmlElement toXml() {
        if (value != null) {
            // The anonymous subclass overrides writeContent so that, on serialization, the value
            // goes through xml.writeData.
            return new XmlElement(name, value) {
                @Override
                protected void writeContent(String baseNamespace, XMLWriter xml) {
                    xml.writeData(value);
                }
            };
        } else {
            // A null value gives an empty element.
            return new XmlElement(name);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by index modulo 5, then interns the string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
