package com.elrorio.util;

import java.util.Arrays;

/**
 * Static helpers for arrays.
 */
public final class ArrayTools
{
    private ArrayTools()
    {
    }

    /** Returns the string form "[a, b, ...]" of the array, or "null". */
    public static String toString(Object[] array)
    {
        return Arrays.toString(array);
    }

    public static String toString(byte[] array)
    {
        return Arrays.toString(array);
    }

    public static String toString(long[] array)
    {
        return Arrays.toString(array);
    }

    public static String toString(int[] array)
    {
        return Arrays.toString(array);
    }

    /** Returns the index of the first element equal to value, or -1. */
    public static int index(byte[] array, byte value)
    {
        Assert.notNull(array);
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }

    /** Returns whether the array holds an element equal to the value. */
    public static boolean contains(Object[] array, Object value)
    {
        Assert.notNull(array);
        for (Object element : array) {
            if (element == null ? value == null : element.equals(value)) return true;
        }
        return false;
    }

    /** Copies length bytes from source (at sourceOffset) to target (at targetOffset). */
    public static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length)
    {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }

    /** Copies source from sourceOffset into target (as many as target holds) and returns target. */
    public static <T> T[] copy(Object[] source, int sourceOffset, T[] target)
    {
        System.arraycopy(source, sourceOffset, target, 0, Math.min(target.length, source.length - sourceOffset));
        return target;
    }
}
