/*
 * Marks account-based authentication as a service descriptor that has no settings of its own. Its
 * only state is one constant string. That string is built once at class load by passing a literal
 * through toXoredChars and then decodeString, and toString returns it.
 */
package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    /**
     * This is set during class initialization, so both helper methods run once for the class and
     * every instance shares the interned result.
     */
    private static final String text = decodeString(toXoredChars(""));

    @Override
    public String toString() {
        return text;
    }

    /**
     * Copies the literal into a new array. When it has fewer than two chars, the first char is
     * also XORed with 5, the same value as the last key slot in decodeString.
     */
    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 5;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // The key repeats every five chars. For example, index 7 gives 7 % 5 = 2, so that char
            // is XORed with 77.
            switch (i % 5) {
                case 0:
                    c = 72;
                    break;
                case 1:
                    c = 90;
                    break;
                case 2:
                    c = 77;
                    break;
                case 3:
                    c = 87;
                    break;
                default:
                    c = 5;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }
}
