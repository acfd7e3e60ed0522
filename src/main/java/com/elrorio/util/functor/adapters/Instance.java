/*
 * Predicate that holds when its argument is an instance of the given class or of a subclass. A
 * null argument never matches, because isInstance returns false for null.
 */
package com.elrorio.util.functor.adapters;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * True for instances of a class.
 */
public class Instance<T> extends UnaryPredicate<T> {
    private final Class<?> type;

    public Instance(Class<?> type) {
        Assert.notNull(type);
        this.type = type;
    }

    @Override
    public boolean evaluate(T value) {
        return type.isInstance(value);
    }
}
