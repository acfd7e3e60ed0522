/*
 * Holds a theme's display name and the name of its implementing class, both fixed after
 * construction. Equality and hashing use both fields, while NameComparator orders by display name
 * only.
 */
package com.elrorio.util.gui;

import com.elrorio.util.Assert;

import java.util.Comparator;

/**
 * This class contains information about a theme, comprising of the pretty name, usually shown in the UI, and the name
 * of the class implementing the AlloyTheme interface.
 *
 */

public class ThemeInfo {
    public final String name;
    public final String className;

    /**
     * Both checks run before assignment, so equals and hashCode can dereference either field
     * without null checks.
     */
    public ThemeInfo(String name, String className) {
        Assert.isValidString(name);
        Assert.notNull(className);
        this.name = name;
        this.className = className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ThemeInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ThemeInfo themeInfo = (ThemeInfo) o;

        if (!name.equals(themeInfo.name)) {
            return false;
        }

        return className.equals(themeInfo.className);
    }

    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        // With field hashes 1 and 2 the result is 29 * 1 + 2 = 31; both fields feed it, matching
        // equals.
        result = 29 * result + className.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Each field is wrapped in single quotes, and the text ends with a brace;
        // toStringLiterals[1] precedes the name and toStringLiterals[0] precedes the class name.
        sb.append(toStringLiterals[1]).append(name).append('\'').append(toStringLiterals[0]).append(className).append('\'').append('}');
        return sb.toString();
    }

    /**
     * Compare a theme's friendly names.
     */
    public static class NameComparator implements Comparator<ThemeInfo> {
        public int compare(ThemeInfo first, ThemeInfo second) {
            // String.compareTo is case-sensitive, and themes sharing a name compare as 0 even when
            // their class names differ.
            return first.name.compareTo(second.name);
        }
    }


    private static final String[] toStringLiterals = {decodeChars(splitChars("")), decodeChars(splitChars(""))};

    private static char[] splitChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '{';
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; charsLength > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
