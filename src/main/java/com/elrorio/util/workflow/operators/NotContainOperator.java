/*
 * Negated substring test on the string forms of two operands, printed as a symbol decoded at class
 * load. evaluate gives TRUE when left's text does not contain right's. It gives FALSE when left's
 * text does contain right's, or when either operand is null. All instances compare equal.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class NotContainOperator extends BinaryFunction<Object, Object, Object> {
    
    private static final String symbol = decodeString(toXoredChars(""));

    /**
     * Construct a binary operator
     */
    public NotContainOperator() { }

    /**
     * Does not accept null arguments<p>
     * String(left) does not contain String(right)
     */
    @Override
    public Object evaluate(Object left, Object right) {
        // Since null yields FALSE here and in ContainsOperator, the two are not complements for
        // null input.
        if ((left == null) || (right == null)) {
            return Boolean.FALSE;
        }
        String l = left.toString();
        String r = right.toString();
        // Case-sensitive, so "abc" with "B" gives TRUE. An empty right string is always found, so
        // any left with "" gives FALSE.
        return (l.indexOf(r) < 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality rests on the exact class alone.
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
     * XORs each character with one of five masks selected by index modulo 5, rewriting the given
     * array, and returns the interned string.
     */
    private static String decodeString(final char[] obfuscatedChars) {
        char[] chars = obfuscatedChars;
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            final char c = chars[i];
            int xorMask = 0;
            switch (i % 5) {
            case 0:
                xorMask = '+';
                break;
            case 1:
                xorMask = 88;
                break;
            case 2:
                xorMask = 71;
                break;
            case 3:
               xorMask = 20;
               break;
            default:
                xorMask = 'A';
                break;
            }
            chars[i] = (char) (c ^ xorMask);
        }
        return new String(chars).intern();
    }
    
    /**
     * A one-character input is XORed with the mask decodeString uses at index 4; longer input is
     * only split into chars.
     */
    private static char[] toXoredChars(final String target) {
        int xorMask = 'A';
        char[] chars = target.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorMask);
        }
        return chars;
    }
}
