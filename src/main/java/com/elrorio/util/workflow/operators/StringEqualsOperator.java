/*
 * Compares the string forms of two operands without regard to case, and returns TRUE when they are
 * equal. A null operand gives FALSE, so two nulls are not equal. Any two instances compare equal,
 * and toString reports "=".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class StringEqualsOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(Object a, Object b) {
        if ((a == null) || (b == null)) {
            return Boolean.FALSE;
        }

        // Case is ignored, so "ABC" and "abc" give TRUE. Numbers are compared as text, so 1 and
        // 1.0 become "1" and "1.0" and give FALSE.
        return a.toString().equalsIgnoreCase(b.toString()) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "=";
    }
}
