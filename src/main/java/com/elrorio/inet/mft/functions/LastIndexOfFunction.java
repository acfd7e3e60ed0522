/*
 * Template function that returns the index of the last occurrence of the second argument's text
 * within the first argument's text, found with String.lastIndexOf after both arguments are
 * converted by toString. The name, template and help strings come from the static table built when
 * the class loads.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class LastIndexOfFunction extends Function {

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[3], strings[2]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        // For example ("banana", "an") returns 3, a missing substring returns -1, and an empty
        // second argument returns the length of the first, here 6. Fewer than two arguments or a
        // null one throws, and nothing catches it.
        return arguments[0].toString().lastIndexOf(arguments[1].toString());
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] value = str.toCharArray();
        // A one-character input gets XOR 117 here and XOR 5 in slot 0.
        if (value.length < 2)
            value[0] ^= 117;
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String decodeString(char[] value) {

        int N = value.length;
        // Index 14 maps to 14 % 5 = 4, which is the default case.
        for (int i = 0; i < N; i++) switch (i % 5) {
            case 0:
                value[i] ^= 5;
                break;
            case 1:
                value[i] ^= 90;
                break;
            case 2:
                value[i] ^= 88;
                break;
            case 3:
                value[i] ^= 86;
                break;
            default:
                value[i] ^= 117;
        }

        return new String(value).intern();
    }
}
