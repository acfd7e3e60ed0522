/*
 * Counts usage toward a fixed non-negative ceiling. Increments are clamped so the counter stays
 * between 0 and the ceiling, and the limit reports exceeded once the counter reaches it.
 */
package com.elrorio.util;

public class Limit
{   

    private final long value;
    /**
     * Starts at 0; only increment and reset change it.
     */
    private long counter;
    private static final String messages[];

    static
    {
        messages = new String[]
            {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
            };
    }

    public Limit(long value)
    {
        Assert.greaterOrEqual(value, 0L, messages[2]);
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }

    public long getCounter()
    {
        return counter;
    }

    public long remained()
    {
        return value - counter;
    }

    public Limit increment()
    {
        return increment(1L);
    }

    public Limit increment(long amount)
    {
        Assert.greaterOrEqual(amount, 0L, messages[3]);
        // Clamping example: with value 5 and counter 3, increment(4) adds min(2, 4) = 2, leaving
        // counter 5 and remained() 0.
        long min = Math.min(remained(), amount);
        counter += min;
        return this;
    }

    public Limit reset()
    {
        counter = 0L;
        return this;
    }

    public boolean isExceeded()
    {
        // True as soon as counter equals value, so a Limit of 0 is exceeded from the start.
        return value <= counter;
    }

    @Override
    public String toString()
    {
        return messages[1] + value + messages[0] + counter + '}';
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x64;
        return c;
    }

    private static String decodeString(char c[])
    {
        int len = c.length;
        for (int i = 0; len > i; i++)
        {
            int switchMod = i % 5;
            c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 100 : 5 : 8 : 20 : 72);
        }

        return (new String(c)).intern();
    }


}
