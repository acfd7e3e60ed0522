/*
 * Provides a two-argument integer addition function. getName, getTemplates and getHelp return
 * entries of a static string table built once when the class loads, and evaluate parses both
 * arguments as longs and returns their sum. toString repeats the name.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Function that adds two long values.
 */
@SuppressObfuscation
public class AddFunction extends Function {
    /**
     * Filled in the static block. Each accessor reads a fixed index, so reordering the entries
     * swaps name, template and help text.
     */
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
        return texts[1];
    }

    @Override
    public Map<String, String> getTemplates() {
        // Returns a single-entry map whose key is entry 3 and whose value is entry 2.
        return CollectionTools.map(Pair.pair(texts[3], texts[2]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(texts[0]);
    }

    /**
     * @return a + b
     */
    @Override
    public Object evaluate(Object[] params) {
        // Both arguments pass through toString and Long.parseLong, so non-numeric text throws
        // NumberFormatException. Only the first two arguments are read. A sum beyond the long
        // range wraps around, e.g. Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
        return Long.parseLong(params[0].toString()) + Long.parseLong(params[1].toString());
    }

    @Override
    public String toString() {
        return getName();
    }


    // Decodes an obfuscated string constant (first step).
    private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();
		
		final int xorCode = 36;
		
		// Only a value shorter than two characters gets this extra xor with xorCode before the
		// per-position pass; longer values go through unchanged.
		if (chars.length < 2) {
			chars[0] ^= xorCode;
		}
		
		return chars;
	}

	// Decodes an obfuscated string constant (second step).
	private static String decodeText(final char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			final int xorValue;

			// The key cycles every five characters: indices 0 and 5 use the first case, and
			// indices 4 and 9 use the default.
			switch (i % 5) {
				case 0:
					xorValue = 'P';
					break;
				case 1:
					xorValue = '*';
					break;
				case 2:
					xorValue = '!';
					break;
				case 3:
					xorValue = 'L';
					break;
				default:
					xorValue = '$';
					break;
			}

			chars[i] = (char) (chars[i] ^ xorValue);
		}


		return new String(chars).intern();
	}
}
