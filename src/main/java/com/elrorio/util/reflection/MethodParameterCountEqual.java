/*
 * Predicate that accepts a Method declaring exactly the number of parameters fixed at
 * construction.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual
        extends UnaryPredicate<Method> {

    private final int count;

    public MethodParameterCountEqual(final int count) {
        // Negative counts fail here via Assert with the first message string; zero is allowed and
        // selects no-argument methods.
        Assert.greaterOrEqual(count, 0L, encodedStrings[0]);
        this.count = count;
    }

    public boolean evaluate(final Method method) {
        // A varargs parameter counts as one array parameter, so String.format(String, Object...)
        // has a count of 2.
        return method.getParameterTypes().length == count;
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                count +
                '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '+';
        }
        return array;
    }

    /**
     * Each char is XORed with one of five keys chosen by index % 5; applying the same keys again
     * restores the input.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 61; break;}
                case 1: {chars[i] ^= (char) 17; break;}
                case 2: {chars[i] ^= (char) 105; break;}
                case 3: {chars[i] ^= (char) 98; break;}
                default: {chars[i] ^= (char) 43;}
            }
        }
        return new String(chars).intern();
    }
}
