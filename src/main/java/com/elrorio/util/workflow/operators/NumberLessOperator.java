/*
 * Numeric less-than on the longValue of two Number operands. A null operand gives FALSE, all
 * instances compare equal, and it prints as "<".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NumberLessOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Construct a comparison operator
     */
    public NumberLessOperator() { }

    /**
     * Does not accept null arguments<p>
     * Number(left) < Number(right)
     */
    @Override
    public Object evaluate(Object left, Object right) {
        if ((left == null) || (right == null)) {
            return Boolean.FALSE;
        }
        // longValue truncates toward zero: -1.5 < -1 gives FALSE, because both sides become -1. A
        // non-Number operand throws ClassCastException.
        long l = ((Number) left).longValue();
        long r = ((Number) right).longValue();
        return (l < r) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "<";
    }
}
