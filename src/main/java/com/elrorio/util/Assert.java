/*
 * Static argument and state checks that return silently when they hold. A failed argument check
 * throws IllegalArgumentException with the given message or a default one. A failed isValidState
 * throws IllegalStateException, and isValidArray throws IndexOutOfBoundsException for a bad range.
 * The numeric checks take long, so int values widen without loss.
 */
package com.elrorio.util;

/**
 * Checks of arguments and states. A failed check throws IllegalArgumentException
 * (or IllegalStateException for a state check).
 */
public final class Assert
{
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Assert()
    {
    }

    public static void notNull(Object object)
    {
        notNull(object, "argument is null");
    }

    public static void notNull(Object object, String message)
    {
        if (object == null) throw new IllegalArgumentException(message);
    }

    public static void isValidString(String string)
    {
        isValidString(string, "argument is null or empty");
    }

    public static void isValidString(String string, String message)
    {
        // A string of blanks passes; only null and zero length fail.
        if (string == null || string.length() == 0) throw new IllegalArgumentException(message);
    }

    public static void isTrue(boolean condition)
    {
        isTrue(condition, "condition is false");
    }

    public static void isTrue(boolean condition, String message)
    {
        if (!condition) throw new IllegalArgumentException(message);
    }

    public static void isFalse(boolean condition, String message)
    {
        isTrue(!condition, message);
    }

    public static void isValidState(boolean condition, String message)
    {
        if (!condition) throw new IllegalStateException(message);
    }

    public static void greater(long value, long bound, String message)
    {
        isTrue(value > bound, message);
    }

    public static void greaterOrEqual(long value, long bound, String message)
    {
        isTrue(value >= bound, message);
    }

    public static void less(long value, long bound, String message)
    {
        isTrue(value < bound, message);
    }

    public static void lessOrEqual(long value, long bound, String message)
    {
        isTrue(value <= bound, message);
    }

    public static void inRangeInclusive(long value, long lowerBound, long upperBound, String message)
    {
        isTrue(value >= lowerBound && value <= upperBound, message);
    }

    public static void inRangeExclusive(long value, long lowerBound, long upperBound, String message)
    {
        isTrue(value > lowerBound && value < upperBound, message);
    }

    public static void areEqual(long first, long second, String message)
    {
        isTrue(first == second, message);
    }

    public static void areEqual(Object first, Object second, String message)
    {
        // Two nulls count as equal; otherwise first.equals(second) decides.
        isTrue(first == null ? second == null : first.equals(second), message);
    }

    public static void isValidPort(int port)
    {
        // Both bounds belong to the range, so 0 and 65535 pass and 65536 fails.
        inRangeInclusive(port, 0L, 65535L, "invalid port: " + port);
    }

    public static void isValidArray(byte[] array, int offset, int length)
    {
        notNull(array);
        // Comparing offset with array.length - length avoids the int overflow of offset + length.
        // For an array of 10 with offset 5 and length Integer.MAX_VALUE, 10 - MAX is negative, so
        // 5 exceeds it and the call fails; offset + length would instead wrap negative and pass.
        // An offset equal to the array length with length 0 passes.
        if (offset < 0 || length < 0 || offset > array.length - length)
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", array length " + array.length);
    }

    public static void isValidArray(char[] array, int offset, int length)
    {
        notNull(array);
        if (offset < 0 || length < 0 || offset > array.length - length)
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", array length " + array.length);
    }
}
