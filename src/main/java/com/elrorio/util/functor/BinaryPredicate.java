package com.elrorio.util.functor;

/**
 * Predicate taking two operands.
 *
 * @param <F> Type of first argument.
 * @param <S> Type of second argument.
 */
public abstract class BinaryPredicate<F, S> {
    public abstract boolean evaluate(F first, S second);
}
