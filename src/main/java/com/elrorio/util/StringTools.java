package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for strings: validity, charset encoding, splitting and combining.
 */
public final class StringTools
{
    private StringTools()
    {
    }

    /** Returns true when the string is neither null nor empty. */
    public static boolean isValidString(String string)
    {
        return string != null && string.length() > 0;
    }

    /** Encodes the string with the named charset. */
    public static byte[] encode(String string, String charsetName)
    {
        Assert.notNull(string);
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Decodes the bytes with the named charset. */
    public static String decode(byte[] bytes, String charsetName)
    {
        Assert.notNull(bytes);
        return decode(bytes, 0, bytes.length, charsetName);
    }

    /** Decodes a part of the bytes with the named charset. */
    public static String decode(byte[] bytes, int offset, int length, String charsetName)
    {
        Assert.isValidArray(bytes, offset, length);
        try {
            return new String(bytes, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Splits the string at each occurrence of the separator.
     * @param keepEmpty whether empty tokens (between two adjacent separators) are returned
     */
    public static String[] split(String string, String separator, boolean keepEmpty)
    {
        Assert.notNull(string);
        Assert.isValidString(separator);
        List<String> tokens = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = string.indexOf(separator, start)) >= 0) {
            addToken(tokens, string.substring(start, index), keepEmpty);
            start = index + separator.length();
        }
        addToken(tokens, string.substring(start), keepEmpty);
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the string at each separator that stands outside quotes; the quote characters
     * are removed from the tokens.
     * @param keepEmpty whether empty tokens are returned
     */
    public static String[] splitQuoted(String string, String separator, char openQuote, char closeQuote, boolean keepEmpty)
    {
        Assert.notNull(string);
        Assert.isValidString(separator);
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < string.length()) {
            char c = string.charAt(i);
            if (quoted) {
                if (c == closeQuote) {
                    quoted = false;
                } else {
                    token.append(c);
                }
                i++;
            } else if (c == openQuote) {
                quoted = true;
                i++;
            } else if (string.startsWith(separator, i)) {
                addToken(tokens, token.toString(), keepEmpty);
                token.setLength(0);
                i += separator.length();
            } else {
                token.append(c);
                i++;
            }
        }
        addToken(tokens, token.toString(), keepEmpty);
        return tokens.toArray(new String[tokens.size()]);
    }

    private static void addToken(List<String> tokens, String token, boolean keepEmpty)
    {
        if (keepEmpty || token.length() > 0) tokens.add(token);
    }

    /** Joins the string forms of the elements, with the separator between them. */
    public static String combine(String separator, Object[] elements)
    {
        Assert.notNull(elements);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            if (i > 0) result.append(separator);
            result.append(elements[i]);
        }
        return result.toString();
    }

    /** Joins the string forms of the elements, with the separator between them. */
    public static String combine(String separator, Collection<?> elements)
    {
        Assert.notNull(elements);
        return combine(separator, elements.toArray());
    }

    /** Removes the prefix and the suffix where the string has them. */
    public static String strip(String string, String prefix, String suffix)
    {
        Assert.notNull(string);
        if (isValidString(prefix) && string.startsWith(prefix)) string = string.substring(prefix.length());
        if (isValidString(suffix) && string.endsWith(suffix)) string = string.substring(0, string.length() - suffix.length());
        return string;
    }

    /** Replaces every occurrence of the target. */
    public static String replace(String string, String target, String replacement)
    {
        Assert.notNull(string);
        if (!isValidString(target)) return string;
        return string.replace(target, replacement);
    }
}
