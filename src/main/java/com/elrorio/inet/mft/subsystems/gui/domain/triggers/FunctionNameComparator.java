/*
 * Orders Function instances by a name derived from their runtime class. That name is the simple
 * class name after two regular-expression replacements, and the results are compared
 * lexicographically. The comparator holds no state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.Function;

import java.util.Comparator;

class FunctionNameComparator implements Comparator<Function> {

    public int compare(final Function o1, final Function o2) {
        // Both sides get the identical transform so the order is consistent. A null argument
        // throws NullPointerException from getClass.
        String name1 = o1.getClass().getSimpleName().replaceAll(strings[0], strings[3]).replaceAll(strings[1], strings[2]);
        String name2 = o2.getClass().getSimpleName().replaceAll(strings[0], strings[3]).replaceAll(strings[1], strings[2]);
        // String.compareTo is case-sensitive on UTF-16 code units, so "Zip" sorts before "copy".
        // Two classes whose transformed names match compare as 0, even if they come from different
        // packages.
        return name1.compareTo(name2);
    }

    private static final String[] strings = new String[] {
            decode(toKey("")), decode(toKey("")),
            decode(toKey("")), decode(toKey(""))
    };
    //region De-obfuscation
    private static int index(int start) {
        // Selects one of the five fragments by position modulo 5; positions 0, 5 and 10 all use
        // BASE_KEY_FRAGMENT_1.
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decode(char[] chars) {
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static char[] toKey(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x63;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 80;
    private static final int BASE_KEY_FRAGMENT_2 = 84;
    private static final int BASE_KEY_FRAGMENT_3 = 32;
    private static final int BASE_KEY_FRAGMENT_4 = 103;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;

    //endregion
}
