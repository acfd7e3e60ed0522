/*
 * Looks up one key in a Resources object, with optional message arguments and a switchable locale.
 * setLocale is forwarded to the Resources object this instance holds, which the first constructor
 * takes as given.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.Locale;

public class ResourcedText {

    private final Resources resources;
    private final String key;
    /**
     * Two separator pieces used only by toString: index 1 comes before the resources and index 0
     * between the resources and the key.
     */
    private static final String[] resourceSeparators = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

    public ResourcedText(Resources resources, String key) {
        Assert.notNull(resources);
        this.resources = resources;
        Assert.notNull(key);
        this.key = key;
    }

    public ResourcedText(String resources, String key) {
        // Builds a new Resources from the given name, used by this instance alone.
        this(new Resources(resources), key);
    }

    public String getValue() {
        return resources.getString(key);
    }

    public String getValue(Object[] args) {
        return resources.getString(key, args);
    }

    public void setLocale(Locale locale) {
        resources.setLocale(locale);
    }

    @Override
    public String toString() {
        // Yields separator 1, then the resources, separator 0, the key and a closing quote; the
        // trailing empty string adds nothing.
        return resourceSeparators[1] +
                resources +
                resourceSeparators[0] +
                key +
                '\'' +
                "";
    }

    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        // Inputs shorter than two chars get their first char XORed with 40; longer ones are
        // returned as a char array.
        if (chars.length < 2) {
            chars[0] ^= 40;
        }
        return chars;
    }

    // Reverses the XOR masking of string constants.
    private static String unmask(char[] chars) {
        char[] masked = chars;
        for (int i = 0, len; (len = masked.length) > i; i++) {
            // Keys cycle by position modulo 5 through 12, 6, 33, 18, 40, so index 6 uses 6 % 5 =
            // 1, key 6.
            final int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 40;
                    break;
            }
            masked[i] ^= (char) key;
        }
        return new String(masked).intern();
    }
}
