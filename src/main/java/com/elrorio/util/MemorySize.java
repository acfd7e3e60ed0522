/*
 * Holds a non-negative amount together with a MemorySizeUnit and answers every conversion by
 * handing the amount to that unit. Static factories build one instance per unit. Comparison,
 * equality and hashing all go through toBytes, so two sizes written in different units are treated
 * as the same whenever the unit maps them to the same byte count.
 */
package com.elrorio.util;

/**
 * Representation of a size of a memory structure, i.e. file/disk/memory.
 * Has a long value and a memory size unit that defines the value.
 */
public class MemorySize implements Comparable<MemorySize>
{
    public final long value;

    public final MemorySizeUnit unit;

    public MemorySize(long value, MemorySizeUnit unit)
    {
        // Zero is accepted and negative amounts are rejected before any field is set.
        Parameters.assertGreaterOrEqual(value,  0L, literals[0]);
        this.value = value;
        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long toBytes()
    {
        return unit.toBytes(value);
    }
    
    public long toKiloBytes()
    {
        return unit.toKiloBytes(value);
    }
    
    public long toMegaBytes()
    {
        return unit.toMegaBytes(value);
    }
    
    public long toGigaBytes()
    {
        return unit.toGigaBytes(value);
    }

    public static MemorySize bytes(long value)
    {
        return new MemorySize(value, MemorySizeUnit.BYTES);
    }

    public static MemorySize kiloBytes(long value)
    {
        return new MemorySize(value, MemorySizeUnit.KILOBYTES);
    }

    public static MemorySize megaBytes(long value)
    {
        return new MemorySize(value, MemorySizeUnit.MEGABYTES);
    }

    public static MemorySize gigaBytes(long value)
    {
        return new MemorySize(value, MemorySizeUnit.GIGABYTES);
    }
    
    public int compareTo(MemorySize o)
    {
        // Sizes are ordered by their byte counts, not by the raw value, so a size in a large unit
        // can outrank a bigger number of a small unit. The explicit three-way test avoids
        // subtracting longs and narrowing the result to int, which could overflow.
        long bytes = this.toBytes();
        long otherBytes = o.toBytes();
        return (bytes < otherBytes) ? -1 : ((bytes == otherBytes) ? 0 : 1);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MemorySize that = (MemorySize) o;

        // Only the byte counts are compared, so the unit and the raw value may differ between
        // equal instances.
        if (this.toBytes() != that.toBytes()) return false;

        return true;
    }

    public int hashCode() {
        // based on the byte count, as equals is
        long bytes = toBytes();
        // Folds the 64-bit byte count into an int by XORing its high and low halves, keeping it
        // consistent with equals. For example, 2^32 + 5 bytes gives a high half of 1 and a low
        // half of 5, so the hash is 1 ^ 5 = 4.
        return (int) (bytes ^ (bytes >>> 32));
    }
    
    public String toString()
    {
        // Shows the raw value and unit as given, not the byte count that equals uses.
        return literals[2] + value +
                literals[1] + unit +
                '}';
    }    
    
    private static char[] prepare(String literal) {
        char[] seq = literal.toCharArray();
        if (seq.length < 2) {
            seq[0] = (char) (seq[0] ^ 105);
        }
    
        return seq;
    }
    
    private static String decode(char[] seq) {
        for (int i = 0, n = seq.length; i < n; i++) {
            final char m;
    
            switch (i % 5) {
                case 0:
                    m = (char) 'B';
                    break;
                case 1:
                    m = (char) '\\';
                    break;
                case 2:
                    m = (char) '\"';
                    break;
                case 3:
                    m = (char) '\\';
                    break;
                default:
                    m = 'i';
            }
    
            seq[i] = (char) (seq[i] ^ m);
        }
    
        return new java.lang.String(seq).intern();
    }
    private static final String literals[] = {
        decode(prepare("")) , decode(prepare("")), decode(prepare(""))
    };
}
