/*
 * Finds a method on a target object or class with a Method predicate and calls it by reflection,
 * either through the static invoke helpers or as a reusable function object. All static overloads
 * funnel into the predicate form. The name-and-types overload demands exact parameter types. The
 * name-and-args overload derives the types from the argument values and matches them loosely. An
 * instance keeps a predicate and fixed arguments and applies them to whatever object evaluate
 * receives, turning ReflectionException into IllegalArgumentException.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * A <code>UnaryFunction</code> implementation that takes an object as its input
 * and invokes a method on it to retrieve a return value.
 */
public class MethodInvoker<T>
        extends UnaryFunction<Object, T> {

    /**
     * Chooses which method is called; the constructor rejects null.
     */
    private final UnaryPredicate<? super Method> predicate;

    /**
     * Passed unchanged to every call made by evaluate, so all targets receive the same argument
     * array.
     */
    private final Object[] args;

    public static <T> T invoke(final Object target, final UnaryPredicate<? super Method> predicate,
                               final Object... args)
            throws ReflectionException {
        try {
            // A Class target is searched for its own methods instead of java.lang.Class's, and the
            // Class object is still passed as receiver, which Method.invoke ignores for static
            // methods.
            final Method method = MethodFinder.find((target instanceof Class) ? (Class)target : target.getClass(),
                    predicate);
            // Lets non-public methods be called; any failure from lookup, access or the callee
            // itself (as InvocationTargetException) is wrapped into ReflectionException below.
            method.setAccessible(true);
            // Unchecked cast: a wrong T shows up as ClassCastException at the caller's assignment,
            // not here.
            return (T) method.invoke(target, args);
        } catch (final Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(final Object target, final String methodName,
                               final Class[] parameterTypes, final Object... args)
            throws ReflectionException {
        // Explicit matching requires each declared parameter type, after boxing primitives, to be
        // the very class given. The method name is compiled as a regular expression by
        // MethodNameEquals.
        return MethodInvoker.<T>invoke(target,
                new MethodNameEquals(methodName).and(new MethodParametersEqual(true, parameterTypes)),
                args);
    }

    public static <T> T invoke(final Object target, final String methodName, final Object... args)
            throws ReflectionException {
        // Each argument's class becomes the expected type, and loose matching lets a declared type
        // accept a subtype, e.g. an ArrayList argument fits a List parameter.
        final List parameterTypes = Algorithms.copy(TransformIterator.iterator(args, new ObjectClass()));
        return MethodInvoker.<T>invoke(target,
                new MethodNameEquals(methodName).and(new MethodParametersEqual(false, parameterTypes)),
                args);
    }

    public static void setProperty(final Object target, final String property, final Object value)
            throws ReflectionException {
        // The method name is a prefix plus the property, and value is the sole argument, so the
        // value's runtime class steers overload selection.
        MethodInvoker.invoke(target, encodedStrings[4] + property, value);
    }

    public static <T> T getProperty(final Object target, final String property, final Object value)
            throws ReflectionException {
        // Either of two name prefixes is accepted; parameters are not constrained here and value
        // is forwarded as the argument.
        return MethodInvoker.<T>invoke(target,
                new MethodNameEquals(encodedStrings[1] + property).or(
                        new MethodNameEquals(encodedStrings[0] + property)),
                value);
    }

    public MethodInvoker(final UnaryPredicate<? super Method> predicate, final Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    public T evaluate(final Object value) {
        try {
            return MethodInvoker.<T>invoke(value, predicate, args);
        } catch (final Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toString() {
        return encodedStrings[3] +
                predicate +
                encodedStrings[2] +
                Arrays.asList(args) +
                '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 123;
        }
        return array;
    }

    /**
     * XORs each char with a key picked by its index modulo 5 (index 7 gives 7 % 5 = 2, key 32) and
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 5; break;}
                case 1: {chars[i] ^= (char) 5; break;}
                case 2: {chars[i] ^= (char) 32; break;}
                case 3: {chars[i] ^= (char) 18; break;}
                default: {chars[i] ^= (char) 123;}
            }
        }
        return new String(chars).intern();
    }
}
