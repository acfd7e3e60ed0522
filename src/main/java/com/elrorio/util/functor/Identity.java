package com.elrorio.util.functor;

/**
 * Function returning its argument.
 */
public class Identity<T> extends UnaryFunction<T, T> {
    @Override
    public T evaluate(T value) {
        return value;
    }
}
