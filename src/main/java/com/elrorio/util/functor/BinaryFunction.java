package com.elrorio.util.functor;

/**
 * Function taking two operands.
 *
 * @param <F> Type of first argument.
 * @param <S> Type of second argument.
 * @param <R> Type of result.
 */
public abstract class BinaryFunction<F, S, R> {
    public abstract R evaluate(F first, S second);
}
