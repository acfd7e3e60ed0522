package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

/**
 * The class of an object (null for null).
 */
public class ObjectClass extends UnaryFunction<Object, Class> {

    public Class evaluate(final Object value) {
        return value != null ? value.getClass() : null;
    }
}
