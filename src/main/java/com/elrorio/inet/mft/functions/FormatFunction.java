/*
 * Formats a pattern with java.text.MessageFormat: the first argument is the pattern, and each
 * later argument fills a placeholder by position. Name, templates and help come from a static text
 * table built when the class loads, and toString repeats the name.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Function that formats its first parameter with the remaining ones.
 * See {@link java.text.MessageFormat} for more information.
 */
@SuppressObfuscation
public class FormatFunction extends Function {
    private static final String[] texts;

    static {
        texts = new String[] {
                decodeText(xorChars("")),
                decodeText(xorChars("")),
                decodeText(xorChars("")),
                decodeText(xorChars("")),
        };
    }


    @Override
    public String getName() {
        // Entry 3 is the name here, entry 2 the help, and entries 0 and 1 form the template key
        // and value.
        return texts[3];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(texts[0], texts[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(texts[2]);
    }

    /**
     * @return formatted string
     */
    @Override
    public Object evaluate(Object[] params) {
        // Builds an argument array of length params.length - 1 from params starting at index 1, so
        // {0} in the pattern refers to the second argument. With only a pattern, an empty array is
        // passed. Example: ["{0}-{1}", 4, "x"] gives "4-x".
        final Object[] tmp = params.length > 1 ? ArrayTools.copy(params, 1, new Object[params.length - 1]) : new Object[0];

        // Unbalanced braces make MessageFormat throw IllegalArgumentException. A placeholder with
        // no matching argument, such as {5}, is written out as is, and numbers are formatted for
        // the default locale, so 1234 may come out as "1,234".
        return MessageFormat.format(params[0].toString(), tmp);
    }

    @Override
    public String toString() {
        return getName();
    }


    // Decodes an obfuscated string constant (first step).
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();

        final int xorCode = 73;

        // Only a value shorter than two characters is xored with xorCode before decodeText.
        if (chars.length < 2) {
            chars[0] ^= xorCode;
        }

        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decodeText(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int xorValue;

            switch (i % 5) {
                case 0:
                    xorValue = 'm';
                    break;
                case 1:
                    xorValue = '=';
                    break;
                case 2:
                    xorValue = '\u0016';
                    break;
                case 3:
                    xorValue = 'B';
                    break;
                default:
                    xorValue = 'I';
                    break;
            }

            // Each character is xored with a key chosen by index mod 5, repeating every five
            // characters.
            chars[i] = (char) (chars[i] ^ xorValue);
        }


        return new String(chars).intern();
    }
}
