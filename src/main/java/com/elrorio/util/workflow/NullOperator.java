/*
 * Placeholder binary operator that ignores both operands and yields null; BinaryExpression's
 * default constructor pairs it with two NullExpression sides. It holds no state, so equals treats
 * every instance as equal to every other.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NullOperator extends BinaryFunction<Object, Object, Object> {
    private static final String text = decode(toChars(""));

    @Override
    public Object evaluate(Object f1, Object f2) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Since the class is final and stateless, the class test alone decides equality: any two
        // NullOperator instances compare equal, while null or any other type does not.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return text;
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
