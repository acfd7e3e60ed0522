/*
 * A UnaryFunction that maps an Iterator to the List that Algorithms.copyIf returns for a predicate
 * fixed at construction; the no-argument constructor uses UnaryPredicate.True.
 */
package com.elrorio.util.collections;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

public class CopyIteratorIf<T> extends UnaryFunction<Iterator<T>, List<T>> {

    private final UnaryPredicate<? super T> predicate;

    public CopyIteratorIf(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public CopyIteratorIf() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Iterator<T> iterator) {
        return Algorithms.copyIf(iterator, predicate);

    }
}
