package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the methods of a class (its own and inherited, of any access) that a predicate accepts.
 */
public final class MethodFinder {

    private MethodFinder() {
    }

    /**
     * @return the first method found, searching the class before its superclasses, or null
     */
    public static Method find(final Class clazz, final UnaryPredicate<? super Method> predicate) {
        final List<Method> methods = findAll(clazz, predicate);
        return methods.isEmpty() ? null : methods.get(0);
    }

    /**
     * @return all methods found; a method overridden in a subclass counts once
     */
    public static List<Method> findAll(final Class clazz, final UnaryPredicate<? super Method> predicate) {
        Assert.notNull(clazz);
        Assert.notNull(predicate);
        final List<Method> result = new ArrayList<Method>();
        final Set<String> signatures = new HashSet<String>();
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            collect(c.getDeclaredMethods(), predicate, result, signatures);
        }
        for (Method method : clazz.getMethods()) {
            collect(new Method[] {method}, predicate, result, signatures);
        }
        return result;
    }

    private static void collect(final Method[] methods, final UnaryPredicate<? super Method> predicate,
                                final List<Method> result, final Set<String> signatures) {
        for (Method method : methods) {
            if (method.isBridge() || method.isSynthetic()) {
                continue;
            }
            String signature = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
            if (!signatures.contains(signature) && predicate.evaluate(method)) {
                signatures.add(signature);
                result.add(method);
            }
        }
    }

    /**
     * @return the getters (get.../is... without parameters, with a result, not static) that the predicate accepts
     */
    public static Method[] findGetters(final Class clazz, final UnaryPredicate<? super Method> predicate) {
        final List<Method> methods = findAll(clazz, new UnaryPredicate<Method>() {
            public boolean evaluate(Method method) {
                String name = method.getName();
                boolean getter = (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class)
                        || (name.startsWith("is") && name.length() > 2
                            && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class));
                return getter && method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())
                        && !name.equals("getClass") && predicate.evaluate(method);
            }
        });
        return methods.toArray(new Method[methods.size()]);
    }

    /**
     * @return the setters (set... with one parameter, not static) that the predicate accepts
     */
    public static Method[] findSetters(final Class clazz, final UnaryPredicate<? super Method> predicate) {
        final List<Method> methods = findAll(clazz, new UnaryPredicate<Method>() {
            public boolean evaluate(Method method) {
                String name = method.getName();
                return name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && predicate.evaluate(method);
            }
        });
        return methods.toArray(new Method[methods.size()]);
    }
}
