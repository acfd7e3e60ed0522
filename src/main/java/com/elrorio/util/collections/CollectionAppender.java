/*
 * Adds each value passed to evaluate into one collection given at construction; getCollection
 * returns that same collection, so it shows every value added so far.
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Procedure that adds each value to a collection.
 */
public class CollectionAppender<T> extends UnaryProcedure<T> {

    private final Collection<T> collection;

    public static <T> CollectionAppender<T> listAppender() {
        // Backed by a new ArrayList, keeping call order and duplicates.
        return new CollectionAppender<T>(new ArrayList<T>());
    }

    public CollectionAppender(Collection<T> collection) {
        Assert.notNull(collection);
        this.collection = collection;
    }

    public void evaluate(T value) {
        collection.add(value);
    }

    public Collection<T> getCollection() {
        return collection;
    }
}
