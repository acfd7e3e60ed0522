/*
 * Single-argument boolean tests that can be combined. Subclasses supply evaluate. The and and or
 * methods fold more predicates onto the receiver as And and Or nodes, each keeping a flat operand
 * list, and not wraps a predicate to invert its answer. True and False return fixed answers.
 * Combined predicates evaluate their operands left to right and stop as soon as the outcome is
 * settled.
 */
package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * Predicate taking one operand.
 *
 * @param <V> Type of argument.
 */
public abstract class UnaryPredicate<V> {
    public abstract boolean evaluate(V v);

    /**
     * Folds left, so a.and(b, c) builds And(And(a, b), c), but And.add flattens the inner And,
     * leaving one And with operands [a, b, c]. With no arguments the receiver itself is returned.
     */
    public UnaryPredicate<V> and(UnaryPredicate<? super V>... predicates) {
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> next : predicates) {
            result = new And<V>(result, next);
        }

        return result;
    }

    /**
     * Same left fold as and; a.or(b).or(c) likewise ends as one Or holding [a, b, c].
     */
    public UnaryPredicate<V> or(UnaryPredicate<? super V>... predicates) {
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> next : predicates) {
            result = new Or<V>(result, next);
        }

        return result;
    }

    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> predicate) {
        return new Not<V>(predicate);
    }

    public static class True<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(T value) {
            return true;
        }
    }

    public static class False<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(T value) {
            return false;
        }
    }

    public static class Or<T> extends UnaryPredicate<T> {
        /**
         * Always holds at least two operands in insertion order, because each constructor argument
         * adds one or more.
         */
        private final List<UnaryPredicate<? super T>> predicates;

        public Or(UnaryPredicate<? super T> one, UnaryPredicate<? super T> another) {
            predicates = CollectionTools.newLinkedList();
            add(one);
            add(another);
        }

        @Override
        public boolean evaluate(T value) {
            for (UnaryPredicate<? super T> next : predicates) {
                // Returns on the first operand that is true, so for [a, b] with a true, b is never
                // evaluated.
                if (next.evaluate(value)) {
                    return true;
                }
            }
            return false;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            // An Or argument contributes its operands rather than itself, keeping the tree one
            // level deep; any other predicate, an And included, is added as a single operand.
            if (predicate instanceof Or) {
                predicates.addAll(((Or<T>) predicate).predicates);
            } else {
                predicates.add(predicate);
            }
        }
    }

    public static class And<T> extends UnaryPredicate<T> {
        private final List<UnaryPredicate<? super T>> predicates;

        public And(UnaryPredicate<? super T> one, UnaryPredicate<? super T> another) {
            predicates = CollectionTools.newLinkedList();
            add(one);
            add(another);
        }

        @Override
        public boolean evaluate(T value) {
            for (UnaryPredicate<? super T> next : predicates) {
                // Returns on the first operand that is false, so later operands are not evaluated.
                if (!next.evaluate(value)) {
                    return false;
                }
            }

            return true;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            if (predicate instanceof And) {
                predicates.addAll(((And<T>) predicate).predicates);
            } else {
                predicates.add(predicate);
            }
        }
    }

    public static class Not<T> extends UnaryPredicate<T> {
        private final UnaryPredicate<? super T> base;

        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T value) {
            return !base.evaluate(value);
        }
    }

}
