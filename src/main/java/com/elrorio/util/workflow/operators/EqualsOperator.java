/*
 * Case-insensitive equality of the string forms of two operands. A null operand gives FALSE, all
 * instances compare equal, and it prints as "=".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class EqualsOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Construct a binary operator
     */
    public EqualsOperator() { }

    /**
     * Does not accept null arguments<p>
     * String(left) = String(right), ignoring case
     */
    @Override
    public Object evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return Boolean.FALSE;
        } else {
            String l = left.toString();
            String r = right.toString();
            // "Yes" and "YES" give TRUE. A Long 5 and the string "5" also give TRUE, because both
            // become "5".
            return l.equalsIgnoreCase(r) ? Boolean.TRUE : Boolean.FALSE;
        }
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
