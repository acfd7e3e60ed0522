/*
 * Wraps an iterator and yields only the elements the predicate accepts, by looking one element
 * ahead. hasNext pulls from the base into next until an element is accepted, and next hands out
 * that cached element. The static methods adapt collections, enumerations and arrays through
 * EnumerationIterator and ArrayIterator. remove goes to the base iterator, so it is allowed only
 * right after next.
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> base;
    private final UnaryPredicate<? super T> predicate;
    /**
     * The element fetched ahead and accepted by the predicate; it is valid only while nextSet is
     * true.
     */
    private T next;
    private boolean nextSet;
    /**
     * True from a call to next until the next lookahead or remove. Once the lookahead moves the
     * base past the returned element, base.remove would delete a different element.
     */
    private boolean canRemove;

    public static <T> Iterator<T> adapt(
            Iterator<? extends T> iterator, UnaryPredicate<? super T> predicate) {
        return new FilterIterator<T>(iterator, predicate);
    }

    public static <T> Iterator<T> iterator(Collection<? extends T> collection, UnaryPredicate<? super T> predicate) {
        return adapt(collection.iterator(), predicate);
    }

    public static <T> Iterator<T> iterator(Enumeration<T> enumeration, UnaryPredicate<? super T> predicate) {
        return adapt(EnumerationIterator.iterator(enumeration), predicate);
    }

    public static <T> Iterator<T> iterator(T[] array, UnaryPredicate<? super T> predicate) {
        return adapt(ArrayIterator.iterator(array), predicate);
    }

    public FilterIterator(Iterator<? extends T> base, UnaryPredicate<? super T> predicate) {
        this.base = base;
        this.predicate = predicate;
    }

    public boolean hasNext() {
        // Calling this again does not advance the base while an accepted element is cached.
        return nextSet || setNext();
    }

    public T next() {
        if (hasNext()) {
            nextSet = false;
            canRemove = true;
            return getNext();
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        Assert.isValidState(canRemove, message);
        base.remove();
        canRemove = false;
    }

    private T getNext() {
        T value = next;
        // Clears the field so the iterator no longer holds a reference to the returned element.
        next = null;
        return value;
    }

    private boolean setNext() {
        int $instrument = Algorithms.trackInstructions;
        while (base.hasNext() && !nextSet) {
            next = base.next();
            nextSet = predicate.evaluate(next);
            if ($instrument != 0)
                break;
        }
        canRemove = false;

        if (!nextSet) {
            next = null;
        }

        return nextSet;
    }

    private static final String message = decodeXor(toXorChars(""));

    private static char[] toXorChars(String src) {
        char[] array = src.toCharArray();
        if (1 >= array.length)
            array[0] ^= 'N';
        return array;
    }

    private static String decodeXor(char[] array) {
        int k = array.length;
        for (int i = 0; k > i; i++) {
            array[i] ^= (char) ("Iq)\022N".charAt(i % 5));
        }
        return new String(array).intern();
    }
}
