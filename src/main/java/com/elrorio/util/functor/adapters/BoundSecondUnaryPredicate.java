/*
 * Adapts a two-argument predicate into a one-argument one by fixing its second argument at
 * construction. Each evaluate passes the caller's value first and that stored value second.
 */
package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

public class BoundSecondUnaryPredicate<F, S> extends UnaryPredicate<F> {
    private final BinaryPredicate<? super F, ? super S> base;
    private final S second;

    public BoundSecondUnaryPredicate(BinaryPredicate<? super F, ? super S> base, S second) {
        this.base = base;
        this.second = second;
    }

    @Override
    public boolean evaluate(F first) {
        return base.evaluate(first, second);
    }
}
