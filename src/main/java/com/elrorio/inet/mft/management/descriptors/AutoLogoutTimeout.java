/*
 * Holds two long settings for automatic logout, a value and a cancel timeout. Neither setter
 * checks its input, so zero and negative numbers are stored as given, and the no-arg form sets
 * both to 0. toString joins the two numbers with two labels that decodeString produces during
 * class initialization.
 */
package com.elrorio.inet.mft.management.descriptors;

public class AutoLogoutTimeout {
    private long value;
    private long cancelTimeout;

    public AutoLogoutTimeout(long value, long cancelTimeout) {
        setValue(value);
        setCancelTimeout(cancelTimeout);
    }

    public AutoLogoutTimeout() {
        this(0, 0);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getCancelTimeout() {
        return cancelTimeout;
    }

    public void setCancelTimeout(long cancelTimeout) {
        this.cancelTimeout = cancelTimeout;
    }

    @Override
    public String toString() {
        // Prints labels[0], value, labels[1], cancelTimeout and a closing brace. The labels array
        // is filled before any instance can exist, even though it is declared at the end.
        return labels[0] +
                value +
                labels[1] +
                cancelTimeout +
                '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 77;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 8 gives 8 % 5 = 3, so that char is XORed with 103.
            switch (i % 5) {
                case 0:
                    c = 63;
                    break;
                case 1:
                    c = 119;
                    break;
                case 2:
                    c = 33;
                    break;
                case 3:
                    c = 103;
                    break;
                default:
                    c = 77;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

    private static final String[] labels = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
}
