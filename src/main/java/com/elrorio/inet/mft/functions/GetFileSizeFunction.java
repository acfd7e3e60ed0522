/*
 * Returns the length in bytes of the file named by the first argument. evaluate builds a
 * java.io.File from that argument's string form, and anything thrown becomes 0. Name, templates
 * and help come from a static text table built when the class loads, and the inherited toString
 * applies.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.io.File;
import java.util.Map;

/**
 * Function that returns the length of a file.
 */
@SuppressObfuscation
public class GetFileSizeFunction extends Function {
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
        // Entry 0 is the name, entry 1 the help, and entries 2 and 3 form the template key and
        // value.
        return texts[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(texts[2], texts[3]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(texts[1]);
    }

    /**
     * @return the size of the file, or 0 if it cannot be read
     */
    @Override
    public Object evaluate(Object[] params) {
        try {
            // File.length returns 0 for a missing file and an unspecified value for a directory,
            // so 0 does not prove that the file exists.
            return new File(params[0].toString()).length();
        } catch (Throwable e) {
            // This path boxes 0 as an Integer, while the success path returns a Long, so callers
            // comparing with equals must allow both types.
            return 0;
        }
    }


    // Decodes an obfuscated string constant (first step).
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();

        final int xorCode = 24;

        if (chars.length < 2) {
            // Only a value shorter than two characters gets the extra xor with xorCode.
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
                    xorValue = 'k';
                    break;
                case 1:
                    xorValue = 'S';
                    break;
                case 2:
                    xorValue = ',';
                    break;
                case 3:
                    xorValue = 'e';
                    break;
                default:
                    xorValue = '\u0018';
                    break;
            }

            // Each character is xored with the key chosen by index mod 5, cycling through five
            // keys.
            chars[i] = (char) (chars[i] ^ xorValue);
        }


        return new String(chars).intern();
    }
}
