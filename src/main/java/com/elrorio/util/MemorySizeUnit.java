/*
 * Converts a count in one unit to bytes, then down to a larger unit by integer division.
 */
package com.elrorio.util;

/**
 * Units of memory sizes (powers of 1024).
 */
public enum MemorySizeUnit
{
    BYTES(1L),
    KILOBYTES(1024L),
    MEGABYTES(1024L * 1024L),
    GIGABYTES(1024L * 1024L * 1024L);

    private final long bytes;

    MemorySizeUnit(long bytes)
    {
        this.bytes = bytes;
    }

    public long toBytes(long value)
    {
        return value * bytes;
    }

    public long toKiloBytes(long value)
    {
        // The division truncates: 1536 BYTES gives 1 kilobyte, and 3 MEGABYTES gives 3072.
        return toBytes(value) / KILOBYTES.bytes;
    }

    public long toMegaBytes(long value)
    {
        return toBytes(value) / MEGABYTES.bytes;
    }

    public long toGigaBytes(long value)
    {
        return toBytes(value) / GIGABYTES.bytes;
    }
}
