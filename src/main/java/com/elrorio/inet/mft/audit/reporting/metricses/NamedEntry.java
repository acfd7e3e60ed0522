/*
 * Pairs a non-null name with a long count and orders entries by the count alone. The Top metrics
 * classes expose arrays of these entries, and increment raises the count one step at a time.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {

    private String name;
    private long value;
    private static final String[] toStringParts = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Starts with an empty name and a zero count.
     */
    public NamedEntry() {
        this("", 0);
    }

    public NamedEntry(String name, long value) {
        setName(name);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    /**
     * Passes the name through Assert.notNull before storing it, so toString and callers get a
     * non-null name.
     */
    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void increment() {
        value++;
    }

    /**
     * Compares only the counts, so entries with equal values return 0 whatever their names;
     * explicit comparisons avoid the overflow that subtracting two longs and casting to int could
     * cause. For example, values 3 and 7 give -1. A non-NamedEntry argument fails the cast with
     * ClassCastException.
     */
    public int compareTo(Object obj) {
        NamedEntry entry = (NamedEntry)obj;
        return (value < entry.value ? -1 : (value == entry.value ? 0 : 1));
    }

    /**
     * Joins the decoded part at index 1, the name, a quote, the decoded part at index 0, the value
     * and a closing brace.
     */
    public String toString() {
        return toStringParts[1] + name + '\'' + toStringParts[0] + value + '}';
    }

    /**
     * Turns the constant into a mutable char array for xorDecode; a constant shorter than two
     * chars has its first char XORed with the value xorDecode uses at its fifth key position.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 6;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0b111100;
                    break;
                case 1:
                    key = 0b1000100;
                    break;
                case 2:
                    key = 0b1110010;
                    break;
                case 3:
                    key = 0b1101001;
                    break;
                default:
                    key = 0b110;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
