/*
 * Immutable non-negative data rate in a unit. Equality and hash compare the rate converted to bits
 * per second, so 2 kbit/s equals 2000 bit/s.
 */
package com.elrorio.util;

/**
 * Data rate: a value in a bit rate unit.
 */
public final class BitRate
{
    public enum Unit
    {
        BIT_PER_SECOND(1L),
        KBIT_PER_SECOND(1000L),
        MBIT_PER_SECOND(1000L * 1000L);

        public final long factor;

        Unit(long factor)
        {
            this.factor = factor;
        }

        public long toBitps(long value)
        {
            return value * factor;
        }
    }

    public final long value;
    public final Unit unit;

    public BitRate(long value, Unit unit)
    {
        // Zero is allowed; only negative values fail.
        Assert.greaterOrEqual(value, 0L, "negative bit rate");
        Assert.notNull(unit);
        this.value = value;
        this.unit = unit;
    }

    public static BitRate bitps(long value)
    {
        return new BitRate(value, Unit.BIT_PER_SECOND);
    }

    public static BitRate kbitps(long value)
    {
        return new BitRate(value, Unit.KBIT_PER_SECOND);
    }

    public long toBitps()
    {
        return unit.toBitps(value);
    }

    public boolean equals(Object o)
    {
        return o instanceof BitRate && toBitps() == ((BitRate) o).toBitps();
    }

    public int hashCode()
    {
        // Cutting the long to int still gives equal rates equal hashes.
        return (int) toBitps();
    }

    public String toString()
    {
        // The unit prints as its enum name, for example "5 KBIT_PER_SECOND".
        return value + " " + unit;
    }
}
