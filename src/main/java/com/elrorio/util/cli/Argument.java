/*
 * Holds one raw command-line string together with a flag that an option sets when it claims the
 * string.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument {

    public final String value;
    /**
     * Public and mutable so AbstractOption.optionFound can set it; it starts false.
     */
    public boolean parsed;

    private static final String[] messages;

    public Argument(String value) {
        // Null strings are rejected before they are stored.
        Parameters.assertNotNull(value);
        
        this.value = value;
        this.parsed = false;
    }

    public String toString() {
        // Prints the value in quotes, then the parsed flag, closing with a brace.
        return messages[0] + value + '\'' + messages[1] + parsed + '}';
    }

    static {
        messages = new String[] {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }
    private static char[] toXorChars(String input) {char[] ret = input.toCharArray();int count = ret.length;if (count < 2){ret[0] ^= 0x19;}return ret;}private static String decodeXor(char[] chars) {int count = chars.length;for (int i = 0; i < count; i++) {int key;switch (i % 5) {case 0: key = 0x66; break;case 1: key = 0x0a; break;case 2: key = 0x39; break;case 3: key = 0x36; break;default: key = 0x19; break;}chars[i] ^= key;}return new String(chars).intern();}
}
