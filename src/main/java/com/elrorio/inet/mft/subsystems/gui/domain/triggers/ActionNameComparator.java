/*
 * Orders Action objects by their simple class names after two regex replacements from the string
 * table, comparing the results with String.compareTo.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Action;

import java.util.Comparator;

class ActionNameComparator implements Comparator<Action> {

    private static final String[] strings = {
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
    };


    /**
     * Two instances of the same class always compare as 0, so a sorted set built with this
     * comparator keeps only one of them. A null action throws NullPointerException at getClass.
     */
    @Override
    public int compare(Action a1, Action a2) {
        String className1 = a1.getClass().getSimpleName().replaceAll(strings[2], strings[0]).replaceAll(strings[3], strings[1]);
        String className2 = a2.getClass().getSimpleName().replaceAll(strings[2], strings[0]).replaceAll(strings[3], strings[1]);
        return className1.compareTo(className2);
    }


    /**
     * For a one-character input, that character is also XORed with decode's key for positions 4, 9
     * and so on.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }


    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x24;
                    break;
                case 1:
                    chars[i] ^= 0x2a;
                    break;
                case 2:
                    chars[i] ^= 0x44;
                    break;
                case 3:
                    chars[i] ^= 0x04;
                    break;
                default:
                    chars[i] ^= 0x39;
            }
        }
        return new String(chars).intern();
    }

}
