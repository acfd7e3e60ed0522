/*
 * Placeholder leaf expression that yields null for any context and prints as a fixed text computed
 * once when the class loads; BinaryExpression's default constructor uses it for both sides.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {
    private static final String text = decode(toChars(""));

    @Override
    public Object evaluate(ExpressionContext context) {
        // Callers must accept a null result; the context is not read, so it may itself be null.
        return null;
    }

    @Override
    public String toString() {
        return text;
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * Same cycling XOR as the other expression classes, with its own five keys chosen by index
     * modulo 5.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
