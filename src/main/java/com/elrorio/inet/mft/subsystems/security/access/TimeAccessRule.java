/*
 * Serves as the abstract base for rules that allow or deny access depending on a date. It holds a
 * start and an end value that subclasses interpret in allowsAccessAt, and the constructor and
 * setters both reject negative values before storing them.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Parameters;

import java.util.Date;

public abstract class TimeAccessRule {


    /**
     * Both bounds are kept non-negative by the constructor and setters; their meaning is left to
     * subclasses.
     */
    protected long startTime;
    protected long endTime;

    
    /**
     * The start value is validated and stored before the end value is checked; either failure uses
     * its own message from the table.
     */
    public TimeAccessRule(long startTime, long endTime) {
        Parameters.assertGreaterOrEqual(startTime, 0, messages[0]);
        this.startTime = startTime;
        Parameters.assertGreaterOrEqual(endTime, 0, messages[3]);
        this.endTime = endTime;
    }

    
    /**
     * Both bounds default to zero.
     */
    public TimeAccessRule() {
        this(0, 0);
    }
    public long getStartTime() {
        return startTime;
    }

    
    public void setStartTime(long startTime) {
        Parameters.assertGreaterOrEqual(startTime, 0, messages[0]);
        this.startTime = startTime;
    }

    
    public long getEndTime() {
        return endTime;
    }

    
    public void setEndTime(long endTime) {
        Parameters.assertGreaterOrEqual(endTime, 0, messages[3]);
        this.endTime = endTime;
    }

    
    /**
     * Subclasses decide whether the given date falls inside the rule.
     */
    public abstract boolean allowsAccessAt(Date date);


    @Override
    public String toString() {
        // Builds the text as label, start value, second label, end value and a closing brace.
        return messages[1] + startTime +
                messages[2] + endTime + '}';
    }

    public static int guardCounter = 0;

    /**
     * Entries 0 and 3 are the validation messages for the start and end values; entries 1 and 2
     * are the labels used by toString.
     */
    private static final String messages[] = new String[] {

        xorDecode(toXorChars(""))
        , xorDecode(toXorChars(""))
        , xorDecode(toXorChars(""))
        , xorDecode(toXorChars(""))
    };

    /**
     * Turns the string into a char array and XORs its first character with 127 when it is shorter
     * than two characters.
     */
    private static char[] toXorChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    /**
     * XORs each character in place with keys 20, 122, 11, 27 and 127, chosen by position modulo 5,
     * then interns the result.
     */
    private static String xorDecode(char[] buf) {
        for (int i = 0, ii = buf.length; i < ii; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 127;
                    break;
                default:
                    break;
            }
            buf[i] ^= key;
        }
        return new String(buf).intern();
    }
}
