/*
 * Wraps one fixed, non-null object as a leaf expression that returns that object whatever the
 * context holds. The value can be replaced through setValue, which applies the same null check the
 * constructor goes through.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {
    private Object value;

    private static final String nullText = decode(toChars(""));

    public ConstantExpression(Object value) {
        setValue(value);
    }

    public ConstantExpression() {
        // A fresh Object passes the null check, so a default constant is a distinct object rather
        // than null.
        this(new Object());
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        Assert.notNull(value);
        this.value = value;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        // The context is not consulted; the same instance is returned on every call.
        return value;
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            return "" + value + "";
        }
        else {
            // Non-string values print through their own toString.
            return (value != null) ? value.toString() : nullText;
        }
    }

    // Reverses the XOR scrambling of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, so the key cycles every
     * five characters; the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
