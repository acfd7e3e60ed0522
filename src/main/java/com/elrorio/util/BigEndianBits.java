/*
 * Stores numbers most significant byte first: the lowest array index holds the highest byte.
 */
package com.elrorio.util;

/**
 * Most significant byte first.
 */
public class BigEndianBits extends EndianBits
{
    protected void put(long value, int size, byte[] data, int offset)
    {
        // Fills from the last index backward, so 0x0102 with size 2 gives 0x01, 0x02.
        for (int i = size - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    protected long get(byte[] data, int offset, int size)
    {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
