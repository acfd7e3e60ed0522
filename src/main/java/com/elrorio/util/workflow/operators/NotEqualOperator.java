/*
 * String inequality of the toString forms of two operands, printed as a symbol decoded at class
 * load. evaluate gives TRUE when the texts differ, and FALSE when they are equal or either operand
 * is null. All instances compare equal.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class NotEqualOperator extends BinaryFunction<Object, Object, Object> {
    
    private static final String symbol = decodeString(toXoredChars(""));

    /**
     * Construct a binary operator
     */
    public NotEqualOperator() { }

    /**
     * Does not accept null arguments<p>
     * String(left) != String(right)
     */
    @Override
    public Object evaluate(Object left, Object right) {
        // A null operand gives FALSE, the same as in EqualsOperator, so the two are not
        // complements for null input.
        if (left == null || right == null) {
            return Boolean.FALSE;
        } else {
            String l = left.toString();
            String r = right.toString();
            // Case-sensitive, unlike EqualsOperator: "Yes" and "YES" give TRUE here while
            // EqualsOperator also gives TRUE for that pair. A Long 7 and the string "7" give
            // FALSE.
            return !l.equals(r) ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches on exact class, so all instances are equal.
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
     * Characters are XORed with masks that repeat every five indices (index modulo 5); the array
     * is rewritten in place and the result interned.
     */
    private static String decodeString(final char[] obfuscatedChars) {
        char[] chars = obfuscatedChars;
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            final char c = chars[i];
            int xorMask = 0;
            switch (i % 5) {
            case 0:
                xorMask = '2';
                break;
            case 1:
                xorMask = 'b';
                break;
            case 2:
                xorMask = '`';
                break;
            case 3:
               xorMask = 35;
               break;
            default:
                xorMask = '|';
                break;
            }
            chars[i] = (char) (c ^ xorMask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Changes a one-character input by XORing it with decodeString's index-4 mask; otherwise
     * returns the characters untouched.
     */
    private static char[] toXoredChars(final String target) {
        int xorMask = '|';
        char[] chars = target.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorMask);
        }
        return chars;
    }
    
}
