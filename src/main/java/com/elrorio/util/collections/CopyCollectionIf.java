/*
 * A UnaryFunction that maps a Collection to the List that Algorithms.copyIf returns for a
 * predicate fixed at construction; the no-argument constructor uses UnaryPredicate.True.
 */
package com.elrorio.util.collections;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.List;

public class CopyCollectionIf<T> extends UnaryFunction<Collection<T>, List<T>> {

    private final UnaryPredicate<? super T> predicate;

    public CopyCollectionIf(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public CopyCollectionIf() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Collection<T> object) {

        return Algorithms.copyIf(object, predicate);
    }
}
