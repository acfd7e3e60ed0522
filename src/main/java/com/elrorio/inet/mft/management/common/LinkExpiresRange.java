/*
 * A mutable holder for a lower bound, an upper bound and a step for link expiry. It does no
 * validation and does not check that the bounds are ordered or that the step is positive. The
 * no-argument constructor leaves all three at 0.
 */
package com.elrorio.inet.mft.management.common;

public class LinkExpiresRange {
    private int lowerBound;
    private int upperBound;
    private int step;

    public LinkExpiresRange(int lowerBound, int upperBound, int step) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.step = step;
    }

    public LinkExpiresRange() {
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Uses the table entries in the order 0, 2, 1 and ends with a closing brace.
     */
    public String toString() {
       return stringTable[0] + lowerBound
            + stringTable[2] + upperBound
            + stringTable[1] + step +
           '}';
    }
    /**
     * Built once when the class is initialized, through the helpers below.
     */
    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 'f' ^ '?';
        }
        return chars;
    }

    /**
     * Applies a mask chosen by index modulo 5 to each char in place and interns the result.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 'F' ^ 37;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
