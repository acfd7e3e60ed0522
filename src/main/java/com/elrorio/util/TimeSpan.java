/*
 * Records the wall clock time at construction and, on each call, reports the milliseconds elapsed
 * since then.
 */
package com.elrorio.util;

/**
 * Measures the time elapsed since it was made.
 */
public class TimeSpan
{
    private final long start;

    public TimeSpan()
    {
        start = System.currentTimeMillis();
    }

    public long getStartMillis()
    {
        return start;
    }

    public long getElapsedMillis()
    {
        return System.currentTimeMillis() - start;
    }

    public String toString()
    {
        // Each call measures again, so two calls can give different values.
        return getElapsedMillis() + " ms";
    }
}
