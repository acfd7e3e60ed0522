/*
 * Read-only Iterator that walks an array from index 0 to length - 1 in order; remove is always
 * rejected.
 */
package com.elrorio.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private static final String message = toXorString(toXorChars(""));

    private final T[] data;

    private int index;

    public static <T> Iterator<T> iterator(T[] data) {
        return new ArrayIterator<T>(data);
    }

    public ArrayIterator(T[] data) {
        this.data = data;
        // -1 means positioned before the first element; next pre-increments before reading.
        this.index = -1;
    }

    public boolean hasNext() {
        // For length 3, elements 0, 1 and 2 are returned; for an empty array, -1 < -1 is false. A
        // null array throws NullPointerException here.
        return index < data.length - 1;
    }

    public T next() {
        if (!hasNext()) throw new NoSuchElementException();

        return data[++index];
    }

    public void remove() {
        throw new UnsupportedOperationException(message);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 91;

        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String toXorString(char[] chars) {
        char[] source = chars;

        for (int i = 0, j = source.length; i < j; i++) {
            chars[i] ^= ("9" + '?' + 'M' + 'b' + '[').charAt(i % 5);
        }

        return new String(source).intern();
    }
}
