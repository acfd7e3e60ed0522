/*
 * Returns TRUE when the string form of the first operand does not fully match the regular
 * expression given by the second operand, and FALSE when it matches or when either operand is
 * null. The operands are handled as text through toString and never as numbers. The symbol that
 * toString reports is set once in the static initializer and shared by all instances.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

@SuppressObfuscation
public final class NumberNotMatchOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * Assigned only in the static initializer, and returned by toString for every instance.
     */
    private static final String symbol;

    // Decodes the operator symbol returned by toString().
    static {
        char[] seed = "".toCharArray();

        if (seed.length < 2) {
            seed[0] ^= 70;
        }

        int i = 0;
        for (int l = seed.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    seed[i] ^= 54;
                    break;
                case 1:
                    seed[i] ^= 80;
                    break;
                case 2:
                    seed[i] ^= 101;
                    break;
                case 3:
                    seed[i] ^= 87;
                    break;
                default:
                    seed[i] ^= 70;
            }
        }

        // Interning stores the pooled String instance.
        symbol = new String(seed).intern();
    }

    @Override
    public Object evaluate(Object a, Object b) {
        if ((a == null) || (b == null)) {
            return Boolean.FALSE;
        }

        // The pattern is recompiled on every call, and invalid syntax throws
        // PatternSyntaxException instead of returning a result.
        Pattern pattern = Pattern.compile(b.toString());
        // This is the inverse of a whole-string match. "12" against "\\d+" gives FALSE, and "12a"
        // against it gives TRUE.
        return !pattern.matcher(a.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // No fields are compared, so any two instances of this final class are equal.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
