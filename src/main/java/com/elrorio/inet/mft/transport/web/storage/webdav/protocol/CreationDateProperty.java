/*
 * Represents a creation-date property whose Date value is written as formatted text in a fixed
 * time zone. The property name, the date pattern and the time zone ID are static strings built at
 * class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CreationDateProperty extends BaseDavProperty<Date> {

    private static final String FORMAT = decode(toChars(""));
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public CreationDateProperty(Date date) {
        // strings[1] is the property name; strings[0] is used as the time zone ID.
        super(strings[1], date);
    }

    @Override
    public XmlElement toXml() {
        // A null date is passed to XmlElement as null text instead of falling back to
        // BaseDavProperty.toXml.
        String formattedDateString = value != null ? formatDate(value) : null;
        return new XmlElement(getName(), formattedDateString);
    }

    private String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe;
        // Locale.ENGLISH keeps month and day names the same whatever the server locale is.
        DateFormat f = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone(strings[0]));
        return f.format(date);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by index modulo 5, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
