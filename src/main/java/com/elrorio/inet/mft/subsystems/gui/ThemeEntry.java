/*
 * Holder with final public fields pairing a name with a ThemeInfo and a Locale, plus a toString
 * that labels all three; theme and locale are checked for null on construction, while name may be
 * null.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.ThemeInfo;

import java.util.Locale;

public class ThemeEntry {

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public final String name;
    public final ThemeInfo theme;
    public final Locale locale;

    public ThemeEntry(String name, ThemeInfo theme, Locale locale) {
        this.name = name;
        Parameters.assertNotNull(theme);
        this.theme = theme;
        Parameters.assertNotNull(locale);
        this.locale = locale;
    }

    @Override
    public String toString() {
        // Labels come from the table in the order 1, 2, 0; the name is followed by a single quote
        // and the text closes with a brace.
        return strings[1] + name + '\'' +
                strings[2] + theme +
                strings[0] + locale +
                '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'a');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] string) {
        int length = string.length;
        int index = 0;
        while (length > index) {
            int current = index;
            char[] buffer = string;
            int position = current;
            char original = buffer[position];
            // Same per-index XOR scheme, with keys 9, 56, 110 and 24 for slots 0 to 3 and 97 for
            // slot 4; index 6 gives slot 1 and key 56.
            int slot = index % 5;
            int key = 97;
            switch (slot) {
                case 0: {
                    key = 9;
                    break;
                }
                case 1: {
                    key = 56;
                    break;
                }
                case 2: {
                    key = 110;
                    break;
                }
                case 3: {
                    key = 24;
                    break;
                }
            }
            buffer[position] = (char) (original ^ key);
            ++index;
        }
        return new String(string).intern();
    }
}
