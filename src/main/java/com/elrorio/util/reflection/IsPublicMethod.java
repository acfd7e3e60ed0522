/*
 * Predicate that accepts a method when its modifier bits include public, whatever the access of
 * its declaring class.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * True for public methods.
 */
public class IsPublicMethod extends UnaryPredicate<Method> {

    public boolean evaluate(final Method method) {
        return Modifier.isPublic(method.getModifiers());
    }
}
