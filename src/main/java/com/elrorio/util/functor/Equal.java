package com.elrorio.util.functor;

/**
 * True for two equal objects (or two nulls).
 */
public class Equal<F, S> extends BinaryPredicate<F, S> {
    @Override
    public boolean evaluate(F first, S second) {
        return first == null ? second == null : first.equals(second);
    }
}
