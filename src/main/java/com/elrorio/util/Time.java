/*
 * An immutable pair of a count and a TimeUnit, built directly or through the unit factories. It
 * converts through the unit's own conversions and compares by length in microseconds, so equal
 * lengths in different units match.
 */
package com.elrorio.util;

import java.util.concurrent.TimeUnit;

/**
 * Amount of time: a value in a time unit.
 */
public final class Time
{
    public final long value;
    public final TimeUnit unit;

    public Time(long value, TimeUnit unit)
    {
        Assert.notNull(unit);
        this.value = value;
        this.unit = unit;
    }

    public static Time millis(long value)
    {
        return new Time(value, TimeUnit.MILLISECONDS);
    }

    public static Time seconds(long value)
    {
        return new Time(value, TimeUnit.SECONDS);
    }

    public static Time minutes(long value)
    {
        return new Time(value, TimeUnit.MINUTES);
    }

    public static Time hours(long value)
    {
        return new Time(value, TimeUnit.HOURS);
    }

    public long toMicros()
    {
        return unit.toMicros(value);
    }

    public long toMillis()
    {
        return unit.toMillis(value);
    }

    public long toSeconds()
    {
        return unit.toSeconds(value);
    }

    /**
     * seconds(1) equals millis(1000) because both give 1000000 microseconds.
     */
    public boolean equals(Object o)
    {
        return o instanceof Time && toMicros() == ((Time) o).toMicros();
    }

    public int hashCode()
    {
        // The hash uses the same microsecond value as equals, so equal objects hash alike.
        return (int) (toMicros() ^ (toMicros() >>> 32));
    }

    public String toString()
    {
        // Prints the count and the lower case unit name, for example "5 seconds".
        return value + " " + unit.name().toLowerCase();
    }
}
