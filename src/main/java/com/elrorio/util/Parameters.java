/*
 * Each method passes its arguments unchanged to the matching Assert method, so its checks and
 * exceptions are those of Assert.
 */
package com.elrorio.util;

/**
 * Checks of method parameters; a failed check throws IllegalArgumentException
 * (IllegalStateException for a state check).
 */
public final class Parameters
{
    /**
     * The private constructor prevents instances, since the class holds only static methods.
     */
    private Parameters()
    {
    }

    public static void assertNotNull(Object parameter)
    {
        Assert.notNull(parameter);
    }

    public static void assertNotNull(Object parameter, String message)
    {
        Assert.notNull(parameter, message);
    }

    public static void assertTrue(boolean condition, String message)
    {
        Assert.isTrue(condition, message);
    }

    public static void assertStateValid(boolean condition, String message)
    {
        Assert.isValidState(condition, message);
    }

    /**
     * Bounds and values are longs, so int arguments widen to long before they are compared.
     */
    public static void assertGreater(long value, long bound, String message)
    {
        Assert.greater(value, bound, message);
    }

    public static void assertGreaterOrEqual(long value, long bound, String message)
    {
        Assert.greaterOrEqual(value, bound, message);
    }

    public static void assertInRangeInclusive(long value, long lowerBound, long upperBound, String message)
    {
        Assert.inRangeInclusive(value, lowerBound, upperBound, message);
    }

    public static void assertInRangeExclusive(long value, long lowerBound, long upperBound, String message)
    {
        Assert.inRangeExclusive(value, lowerBound, upperBound, message);
    }
}
