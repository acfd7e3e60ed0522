/*
 * Predicate that accepts a Method whose declared return type is exactly a given class.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals
        extends UnaryPredicate<Method> {

    private final Class returnType;

    public MethodReturnEquals(final Class returnType) {
        this.returnType = returnType;
    }

    @Override
    public boolean evaluate(final Method method) {
        // Exact equality, not assignability: a method returning ArrayList does not match List,
        // void methods need void.class, and a null returnType matches nothing.
        return method.getReturnType().equals(returnType);
    }

    @Override
    public String toString() {
        return encodedStrings +
                returnType +
                '}';
    }

    private static final String encodedStrings = decodeString(prepareChars(""));

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '8';
        }
        return array;
    }

    /**
     * Decodes by XORing each position with a key chosen by index % 5, then interns so identical
     * results share an instance.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 21; break;}
                case 1: {chars[i] ^= (char) 38; break;}
                case 2: {chars[i] ^= (char) 9; break;}
                case 3: {chars[i] ^= (char) 54; break;}
                default: {chars[i] ^= (char) 56;}
            }
        }
        return new String(chars).intern();
    }
}
