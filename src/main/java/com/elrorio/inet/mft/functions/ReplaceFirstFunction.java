/*
 * Expression function that replaces only the first regex match in its first argument. Its name,
 * template and help text are read from a static string table built once at class initialization
 * through toKeyedChars and fromKeyedChars, and toString returns the name.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class ReplaceFirstFunction extends Function {

    /**
     * getName reads index 0, the template pair reads indices 2 and 1, and help reads index 3.
     */
    private static final String[] strings = {
        fromKeyedChars(toKeyedChars("")),
		fromKeyedChars(toKeyedChars("")),
		fromKeyedChars(toKeyedChars("")),
		fromKeyedChars(toKeyedChars(""))
    };

    public ReplaceFirstFunction()
    {
    }

    @Override
	public String getName()
    {
        return strings[0];
    }

    @Override
	public Map<String, String> getTemplates()
    {
        return CollectionTools.map(Pair.pair(strings[2], strings[1]));
    }

    @Override
	public Resources getHelp()
    {
        return new Resources(strings[3]);
    }

    @Override
	public Object evaluate(Object args[])
    {
        // args[1] is a regular expression and args[2] a replacement in which $ and backslash are
        // special; "a.b.c", "\\." and "-" give "a-b.c", with later matches left alone. At least
        // three non-null arguments are required.
        return args[0].toString().replaceFirst(args[1].toString(), args[2].toString());
    }

    @Override
	public String toString()
    {
        return getName();
    }

    // Strings shorter than two characters get an extra XOR on their first character
    private static char[] toKeyedChars(final String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;

        if (chars.length < 2) {
            int j = 0x4f;
            chars[i] ^= j;
        }
        return chars;
    }

    // XORs every character with a repeating five-character key
    private static String fromKeyedChars(final char chars[])
    {
        // buffer and decoded both refer to chars, so the fresh array from toCharArray is modified
        // in place.
        final char buffer[] = chars;
        int length = buffer.length;
        char decoded[] = buffer;
        // Position 8 uses key entry 8 % 5 = 3.
        for(int j = 0; length>j; j++) {
            decoded[j] ^= new char[] {
            '\002',
            'V',
            '=',
            'C',
            'O'
        } [j % 5];
        }
        // Interning makes equal results share a single pooled instance.
        return (new String(decoded)).intern();
    }
}
