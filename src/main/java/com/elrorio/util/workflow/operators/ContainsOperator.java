/*
 * Substring test on the string forms of two operands: TRUE when left's toString contains right's,
 * FALSE when it does not or when either operand is null. All instances compare equal, and it
 * prints as "#".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class ContainsOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Construct a binary operator
     */
    public ContainsOperator() { }

    /**
     * Does not accept null arguments<p>
     * String(left) contains String(right)
     */
    @Override
    public Object evaluate(Object left, Object right) {
        if ((left == null) || (right == null)) {
            return Boolean.FALSE;
        }
        String l = left.toString();
        String r = right.toString();
        // Case-sensitive: "abc" with "B" gives FALSE. An empty right string is found at index 0,
        // so "abc" with "" gives TRUE.
        return (l.indexOf(r) >= 0) ? Boolean.TRUE : Boolean.FALSE;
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
        return "#";
    }
}
