/*
 * Wraps an iterator so each element is passed through a function as it is read. The static
 * iterator overloads first adapt a collection, enumeration or array into an iterator, and all of
 * them go through adapt.
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator over the results of a function applied to the elements of another iterator.
 */
public class TransformIterator<T, R> implements Iterator<R> {

    private final Iterator<? extends T> base;
    private final UnaryFunction<? super T, ? extends R> transform;

    public static <T, R> Iterator<R> adapt(Iterator<? extends T> iterator, UnaryFunction<? super T, ? extends R> transform) {
        return new TransformIterator<T, R>(iterator, transform);
    }

    public static <T, R> Iterator<R> iterator(Collection<? extends T> collection, UnaryFunction<? super T, ? extends R> transform) {
        return adapt(collection.iterator(), transform);
    }

    public static <T, R> Iterator<R> iterator(Iterator<? extends T> iterator, UnaryFunction<? super T, ? extends R> transform) {
        return adapt(iterator, transform);
    }

    public static <T, R> Iterator<R> iterator(Enumeration<T> enumeration, UnaryFunction<? super T, ? extends R> transform) {
        return adapt(EnumerationIterator.iterator(enumeration), transform);
    }

    public static <T, R> Iterator<R> iterator(T[] array, UnaryFunction<? super T, ? extends R> transform) {
        return adapt(ArrayIterator.iterator(array), transform);
    }

    public TransformIterator(Iterator<? extends T> base, UnaryFunction<? super T, ? extends R> transform) {
        Assert.notNull(base);
        Assert.notNull(transform);
        this.base = base;
        this.transform = transform;
    }

    public boolean hasNext() {
        // Asks only the source, so the function runs no more often than next is called.
        return base.hasNext();
    }

    public R next() {
        // The function runs again on each call, with no caching; an exception from the source or
        // the function reaches the caller.
        return transform.evaluate(base.next());
    }

    public void remove() {
        // Removes the source element last read, so it depends on the source supporting removal.
        base.remove();
    }
}
