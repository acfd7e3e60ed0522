/*
 * Represents the last-modified property, whose Date value is written as formatted text in a fixed
 * time zone.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetLastModifiedProperty extends BaseDavProperty<Date> {

    private static final String FORMAT = decode(toChars(""));
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public GetLastModifiedProperty(Date lastModified) {
        // strings[0] is the property name; strings[1] is used as the time zone ID.
        super(strings[0], lastModified);
    }

    @Override
    public XmlElement toXml() {
        if (value != null) {
            // A fresh SimpleDateFormat is made on each call because that class is not thread-safe;
            // Locale.ENGLISH fixes the month and day names.
            DateFormat f = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone(strings[1]));
            return new XmlElement(name, f.format(value));
        } else {
            // A null date falls back to BaseDavProperty.toXml, giving an empty element.
            return super.toXml();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key chosen by index modulo 5 and interns the string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
