/*
 * Adapts an Enumeration to the Iterator interface and passes hasNext and next straight to it; the
 * static iterator method is a shorthand for the constructor.
 */
package com.elrorio.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

    /**
     * This iterator advances the wrapped enumeration itself, so reading that enumeration elsewhere
     * skips elements here.
     */
    private final Enumeration<T> base;

    public static <T> Iterator<T> iterator(Enumeration<T> iterator) {
        return new EnumerationIterator<T>(iterator);
    }

    public EnumerationIterator(Enumeration<T> enumeration) {
        base = enumeration;
    }

    public boolean hasNext() {
        return base.hasMoreElements();
    }

    public T next() {
        return base.nextElement();
    }

    /**
     * Enumeration offers no removal, so this always throws UnsupportedOperationException with the
     * class's fixed message.
     */
    public void remove() {
        throw new UnsupportedOperationException(message);
    }

    private static final String message = decodeXor(toXorChars(""));

    private static char[] toXorChars(String src) {
        char[] array = src.toCharArray();
        if (1 >= array.length)
            array[0] ^= ')';
        return array;
    }

    private static String decodeXor(char[] array) {
        int k = array.length;
        for (int i = 0; k > i; i++) {
            array[i] ^= (char) ("ZnX8)".charAt(i % 5));
        }
        return new String(array).intern();
    }
}
