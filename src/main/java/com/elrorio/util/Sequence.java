package com.elrorio.util;

/**
 * Thread-safe source of consecutive numbers from a first to a last value; after the last it starts again at the first.
 */
public class Sequence
{
    private final long first;
    private final long last;
    private long next;

    public Sequence(long first, long last)
    {
        Assert.lessOrEqual(first, last, "first value above last value");
        this.first = first;
        this.last = last;
        this.next = first;
    }

    public synchronized long nextValue()
    {
        long value = next;
        next = value == last ? first : value + 1;
        return value;
    }

    public String toString()
    {
        return "[" + first + ".." + last + "] next " + next;
    }
}
