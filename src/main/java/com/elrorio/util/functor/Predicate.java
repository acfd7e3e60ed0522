/*
 * Condition with no operand, evaluated again at each call. TRUE and FALSE are shared instances
 * whose evaluate returns true or false on every call.
 */
package com.elrorio.util.functor;

/**
 * Predicate taking no operand (a condition).
 */
public abstract class Predicate {
    public static final Predicate TRUE = new Predicate() {
        @Override
        public boolean evaluate() {
            return true;
        }
    };

    public static final Predicate FALSE = new Predicate() {
        @Override
        public boolean evaluate() {
            return false;
        }
    };

    public abstract boolean evaluate();
}
