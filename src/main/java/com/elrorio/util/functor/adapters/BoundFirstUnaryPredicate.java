/*
 * Adapts a two-argument predicate into a one-argument one by fixing its first argument at
 * construction. Each evaluate passes that stored value first and the caller's value second.
 */
package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

public class BoundFirstUnaryPredicate<F, S> extends UnaryPredicate<S> {
    private final BinaryPredicate<? super F, ? super S> base;
    private final F first;

    public BoundFirstUnaryPredicate(BinaryPredicate<? super F, ? super S> base, F first) {
        this.base = base;
        this.first = first;
    }

    @Override
    public boolean evaluate(S second) {
        return base.evaluate(first, second);
    }
}
