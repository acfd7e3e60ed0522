/*
 * Walks a list with a cursor that starts before the first element. next advances the cursor and
 * value rereads the current element, while index and reset move the cursor directly. An ArrayList
 * passed in is used as is, so changes to it show through; any other collection is copied once.
 */
package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ListIterator<T>
    implements Iterator<T>
{

    private static final int START_POS = -1;
    private List<T> objects;
    private int index;
    private static final String messages[];

    static
    {
        messages = new String[]
            {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
            };
    }

    public ListIterator(Collection<T> collection)
    {
        objects = collection instanceof ArrayList ? (ArrayList)collection : new ArrayList<T>(collection);
        // -1 means no element has been visited yet, so value() before the first next() throws
        // IndexOutOfBoundsException.
        index = -1;
    }

    public int index()
    {
        return index;
    }

    public void index(int index)
    {
        // The accepted range is -1 to size, so index(size) is allowed but leaves hasNext false and
        // value() out of bounds.
        Assert.inRangeInclusive(index, -1L, objects.size(), messages[0]);
        this.index = index;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext()
    {
        // Example for [a, b]: the result is true at -1 and at 0; after the second next() the index
        // is 1, 1 < 1 fails and iteration ends.
        return index == -1 && objects.size() > 0 || index < objects.size() - 1;
    }

    public T next()
    {
        assertHasNext();
        index++;
        return value();
    }

    public T value()
    {
        return objects.get(index);
    }

    public void reset()
    {
        index(-1);
    }

    @Override
    public String toString()
    {
        return messages[2] + objects + messages[1] + index + '}';
    }

    private void assertHasNext()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x17;
        return c;
    }

    private static String decodeString(char c[])
    {
        int len = c.length;
        for (int i = 0; len > i; i++)
        {
            int switchMod = i % 5;
            c[i] ^= (char)(switchMod != 0 ? switchMod != 1 ? switchMod != 2 ? switchMod != 3 ? 23 : 117 : 71 : 50 : 80);
        }

        return (new String(c)).intern();
    }


}
