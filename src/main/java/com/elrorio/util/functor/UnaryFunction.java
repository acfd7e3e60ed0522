package com.elrorio.util.functor;

/**
 * Function taking one operand.
 *
 * @param <V> Type of argument.
 * @param <R> Type of result.
 */
public abstract class UnaryFunction<V, R> {
    public abstract R evaluate(V v);

    /**
     * Returns the function that applies this function and then the given one to its result.
     */
    public <T> UnaryFunction<V, T> then(UnaryFunction<? super R, ? extends T> next) {
        return new Chain<V, R, T>(this, next);
    }

    public static class Chain<V, M, R> extends UnaryFunction<V, R> {
        private final UnaryFunction<? super V, ? extends M> first;
        private final UnaryFunction<? super M, ? extends R> second;

        public Chain(UnaryFunction<? super V, ? extends M> first, UnaryFunction<? super M, ? extends R> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public R evaluate(V value) {
            return second.evaluate(first.evaluate(value));
        }
    }
}
