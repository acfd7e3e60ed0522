/*
 * Predicate that holds exactly when its argument is null.
 */
package com.elrorio.util.functor;

/**
 * True for null.
 */
public class IsNull<T> extends UnaryPredicate<T> {
    @Override
    public boolean evaluate(T value) {
        return value == null;
    }
}
