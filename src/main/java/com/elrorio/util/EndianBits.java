package com.elrorio.util;

/**
 * Puts numbers into byte arrays and gets them back, in one byte order.
 */
public abstract class EndianBits
{
    /**
     * Puts the number of bytes into the array at the offset; index 0 of the array of bytes is the lowest byte.
     */
    protected abstract void put(long value, int size, byte[] data, int offset);

    protected abstract long get(byte[] data, int offset, int size);

    public byte[] putInt(int value, byte[] data, int offset)
    {
        Assert.isValidArray(data, offset, 4);
        put(value, 4, data, offset);
        return data;
    }

    public byte[] putLong(long value, byte[] data, int offset)
    {
        Assert.isValidArray(data, offset, 8);
        put(value, 8, data, offset);
        return data;
    }

    public int getInt(byte[] data, int offset)
    {
        Assert.isValidArray(data, offset, 4);
        return (int) get(data, offset, 4);
    }

    public long getLong(byte[] data, int offset)
    {
        Assert.isValidArray(data, offset, 8);
        return get(data, offset, 8);
    }
}
