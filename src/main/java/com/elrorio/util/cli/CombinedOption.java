/*
 * Defines a required option whose name serves as a set of allowed characters, checking each
 * argument character against the name. A character not in the name fails an assertion instead of
 * producing a non-match.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class CombinedOption extends SingleOption {

    private static final String notInNameMessage;

    public CombinedOption(String name, int position) {
        // Always passes required as true, so a miss ends in the exception thrown by optionMissed.
        super(name, true, position);
    }

    /**
     * Example: with the name "abc", the argument "ca" passes and "cx" fails on 'x'. The method
     * returns true unless the Assert call throws, so an empty argument matches.
     */
    protected boolean found(String argument) {
        boolean loopBreakEnabled = AbstractOption.loopBreakEnabled;
        for (int i = 0; i < argument.length(); ++i) {
            Assert.isTrue(
                name.indexOf(argument.charAt(i)) >= 0, notInNameMessage);

            if (loopBreakEnabled) {
                break;
            }
        }

        return true;
    }

    static {
        notInNameMessage = decodeXor(toXorChars(""));
    }
    private static char[] toXorChars(String input) {char[] ret = input.toCharArray();int count = ret.length;if (count < 2){ret[0] ^= 0x42;}return ret;}private static String decodeXor(char[] chars) {int count = chars.length;for (int i = 0; i < count; i++) {int key;switch (i % 5) {case 0: key = 0x18; break;case 1: key = 0x77; break;case 2: key = 0x20; break;case 3: key = 0x14; break;default: key = 0x42; break;}chars[i] ^= key;}return new String(chars).intern();}
}
