/*
 * A single-argument action run for its side effects. Calling then returns a Chain that passes the
 * same value to this procedure and then to the next, so a.then(b).then(c) runs a, b, c in that
 * order. If one step throws, the later steps do not run.
 */
package com.elrorio.util.functor;

public abstract class UnaryProcedure<V> {
    public abstract void evaluate(V v);

    public UnaryProcedure<V> then(UnaryProcedure<? super V> procedure) {
        return new Chain<V>(this, procedure);
    }

    public static class Chain<T> extends UnaryProcedure<T> {
        private final UnaryProcedure<? super T> first;
        private final UnaryProcedure<? super T> second;

        private Chain(UnaryProcedure<? super T> first, UnaryProcedure<? super T> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void evaluate(T value) {
            first.evaluate(value);
            second.evaluate(value);
        }
    }
}
