/*
 * Adapts a one-pass Enumeration to Iterable so it can drive a for-each loop; every Iterator
 * returned reads from the same underlying enumeration.
 */
package com.elrorio.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IterableEnumeration<T>
    implements Iterable<T>
{

    private final Enumeration<T> base;
    private static final String toStringPrefix;

    static
    {
        toStringPrefix = decodeString(decodeChars(""));
    }

    /**
     * Accepts a raw Enumeration, so the element type is not checked at compile time.
     */
    public static <T> Iterable<T> iterable(Enumeration enumeration)
    {
        return new IterableEnumeration<>(enumeration);
    }

    public IterableEnumeration(Enumeration<T> base)
    {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public String toString()
    {
        return toStringPrefix + base + '}';
    }

    /**
     * Each call wraps the shared base, so a second loop resumes where the first stopped and sees
     * nothing once the enumeration is exhausted.
     */
    public Iterator<T> iterator()
    {
        return new Iterator<T>()
        {
            public boolean hasNext()
            {
                return base.hasMoreElements();
            }

            public T next()
            {
                return base.nextElement();
            }

            // Enumeration has no way to delete elements, so removal is refused.
            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x46;
        return c;
    }

    private static String decodeString(char c[])
    {
        int len = c.length;
        for (int i = 0; len > i; i++)
        {
            int switchMod = i % 5;
            c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 70 : 110 : 30 : 119 : 124);
        }

        return (new String(c)).intern();
    }


}
