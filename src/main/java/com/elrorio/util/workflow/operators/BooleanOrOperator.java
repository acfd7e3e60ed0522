/*
 * Logical OR over two Boolean operands, printed as a symbol decoded at class load. evaluate checks
 * for null first, then unboxes both sides and combines them. All instances compare equal, because
 * the class keeps no per-instance state.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class BooleanOrOperator extends BinaryFunction<Object, Object, Object> {
    
    private static final String symbol = decodeString(toXoredChars(""));

    /**
     * Construct a boolean binary operator
     */
    public BooleanOrOperator() { }

    /**
     * Does not accept null arguments<p>
     * left || right fails if both arguments fail
     */
    @Override
    public Object evaluate(Object left, Object right) {
        // A null operand forces FALSE even when the other side is TRUE, so TRUE OR null is FALSE,
        // unlike ordinary OR.
        if ((left == null) || (right == null)) {
            return Boolean.FALSE;
        }
        // Operands other than Boolean throw ClassCastException here.
        boolean l = ((Boolean) left).booleanValue();
        boolean r = ((Boolean) right).booleanValue();
        return (l || r) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so any two instances are equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return symbol;
    }
    
    
    /**
     * Applies a five-step repeating XOR mask by index modulo 5, writes the results back into the
     * given array, and interns the string.
     */
    private static String decodeString(final char[] obfuscatedChars) {
        char[] chars = obfuscatedChars;
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            final char c = chars[i];
            int xorMask = 0;
            switch (i % 5) {
            case 0:
                xorMask = 4;
                break;
            case 1:
                xorMask = 22;
                break;
            case 2:
                xorMask = 111;
                break;
            case 3:
               xorMask = '\\';
               break;
            default:
                xorMask = 'V';
                break;
            }
            chars[i] = (char) (c ^ xorMask);
        }
        return new String(chars).intern();
    }
    
    /**
     * A one-character string has its character XORed with the mask decodeString uses at index 4;
     * longer strings are only converted to an array.
     */
    private static char[] toXoredChars(final String target) {
        int xorMask = 'V';
        char[] chars = target.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorMask);
        }
        return chars;
    }
}
