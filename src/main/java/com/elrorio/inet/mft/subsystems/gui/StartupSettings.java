/*
 * Immutable value holding a settings name and two flags, written and read by the settings file,
 * with a one-line text form built from label strings.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class StartupSettings {

    /**
     * Can be null when a settings file has no name entry, because the reader passes the missing
     * value through.
     */
    public final String name;
    public final boolean enabled;
    public final boolean secure;

    public StartupSettings(String name, boolean enabled, boolean secure) {
        this.name = name;
        this.enabled = enabled;
        this.secure = secure;
    }

    @Override
    public String toString() {
        // The labels appear in the order 2, 0, 1: a quote follows the name, and a closing brace
        // ends the text.
        return LABELS[2] + name + '\'' +
                LABELS[0] + enabled +
                LABELS[1] + secure +
                '}';
    }

    /**
     * Read by index in toString, so the entry order decides which label sits before which field.
     */
    private static final String[] LABELS = {
            /* 000 */decodeString(decodeChars("")),
            /* 001 */decodeString(decodeChars("")),
            /* 002 */decodeString(decodeChars("")),
    };


    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an encoded literal by XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // The key is picked by position modulo 5. For example, position 3 gives 3 % 5 = 3, so that
        // char is XORed with 74.
        for (int xPos = 0, xLen = chars.length; xPos < xLen; xPos++) {
            char c = chars[xPos];
            int k;
            switch (xPos % 5) {
                case 0:
                    k = 43;
                    break;
                case 1:
                    k = 119;
                    break;
                case 2:
                    k = 11;
                    break;
                case 3:
                    k = 74;
                    break;
                default:
                    k = 66;
                    break;
            }
            chars[xPos] = (char) (c ^ k);
        }

        return new String(chars).intern();
    }


}
