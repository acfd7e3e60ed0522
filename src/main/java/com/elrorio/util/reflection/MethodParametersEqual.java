/*
 * Predicate that accepts a Method whose declared parameter types line up, position by position,
 * with a list of classes. The comparison goes to ReflectionTools.match in either strict or
 * assignable mode.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual
        extends UnaryPredicate<Method> {

    /**
     * When true, every declared type (boxed if primitive) must be identical to the given class.
     * When false, it need only be assignable from it, and a null entry matches any parameter.
     */
    private final boolean explicit;

    /**
     * Kept by reference; the varargs constructor stores the caller's array itself.
     */
    private final Class[] parameterTypes;

    public MethodParametersEqual(final boolean explicit, final Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public MethodParametersEqual(final boolean explicit, final Collection<Class> parameterTypes) {
        // The collection's iteration order fixes which class is compared with which parameter
        // position.
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    public boolean evaluate(final Method method) {
        // A differing parameter count fails at once; two empty lists match, so no-argument methods
        // pass for an empty array.
        return ReflectionTools.match(method.getParameterTypes(), parameterTypes, explicit);
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                explicit +
                encodedStrings[1] +
                Arrays.asList(parameterTypes) +
                '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 24;
        }
        return array;
    }

    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 80; break;}
                case 1: {chars[i] ^= (char) 3; break;}
                case 2: {chars[i] ^= (char) 112; break;}
                case 3: {chars[i] ^= (char) 91; break;}
                default: {chars[i] ^= (char) 24;}
            }
        }
        return new String(chars).intern();
    }
}
