/*
 * Compiles a '*'/'?' name pattern once into a regular expression and tests whole texts against it;
 * equality, hash and text form all go by the pattern string.
 */
package com.elrorio.util;

import java.util.regex.Pattern;

/**
 * Name pattern in which '*' stands for any run of characters and '?' for any one character.
 */
public class Wildcard
{
    private final String wildcard;
    private final Pattern pattern;

    public Wildcard(String wildcard)
    {
        Assert.notNull(wildcard);
        this.wildcard = wildcard;
        // Compiled once here, so each matches call reuses the pattern.
        this.pattern = Pattern.compile(toRegularExpression(wildcard));
    }

    /**
     * @return whether the text holds '*' or '?'
     */
    public static boolean isWildcard(String text)
    {
        return text != null && (text.indexOf('*') >= 0 || text.indexOf('?') >= 0);
    }

    /**
     * @return the regular expression that matches the same texts as the wildcard
     */
    public static String toRegularExpression(String wildcard)
    {
        Assert.notNull(wildcard);
        StringBuilder result = new StringBuilder();
        // Collects plain characters up to the next wildcard so each run is quoted as one block,
        // e.g. "a.b*" becomes \Qa.b\E.* and the dot matches only a dot.
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    result.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                result.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            result.append(Pattern.quote(literal.toString()));
        }
        return result.toString();
    }

    public String getWildcard()
    {
        return wildcard;
    }

    public boolean matches(String text)
    {
        // The whole text must match, not a part; null gives false, and since no DOTALL flag is
        // set, '*' and '?' do not match line breaks.
        return text != null && pattern.matcher(text).matches();
    }

    public boolean equals(Object o)
    {
        return o instanceof Wildcard && wildcard.equals(((Wildcard) o).wildcard);
    }

    public int hashCode()
    {
        return wildcard.hashCode();
    }

    public String toString()
    {
        return wildcard;
    }
}
