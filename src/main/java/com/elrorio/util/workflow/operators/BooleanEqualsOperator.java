/*
 * Boolean equality: evaluate yields TRUE when two non-null Boolean operands hold the same value,
 * and FALSE otherwise. All instances compare equal. It prints as "=", the same text as the string
 * and number equality operators.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class BooleanEqualsOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Construct a boolean binary operator
     */
    public BooleanEqualsOperator() { }

    /**
     * Does not accept null arguments<p>
     * left == right
     */
    @Override
    public Object evaluate(Object left, Object right) {
        // Null on either side gives FALSE, so even null compared with null is FALSE.
        if ((left == null) || (right == null)) {
            return Boolean.FALSE;
        }
        // Non-Boolean operands throw ClassCastException.
        boolean l = ((Boolean) left).booleanValue();
        boolean r = ((Boolean) right).booleanValue();
        return (l == r) ? Boolean.TRUE : Boolean.FALSE;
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
        return "=";
    }
}
