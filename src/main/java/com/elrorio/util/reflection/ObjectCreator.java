package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

import java.lang.reflect.Constructor;

/**
 * Creates objects by their constructors.
 */
public final class ObjectCreator {

    private ObjectCreator() {
    }

    /**
     * Creates an object with the nullary constructor.
     */
    public static Object create(final Class clazz) throws ReflectionException {
        return create(clazz, new Class[0]);
    }

    /**
     * Creates an object with the constructor of the given parameter types.
     */
    public static Object create(final Class clazz, final Class[] parameterTypes, final Object... args)
            throws ReflectionException {
        Assert.notNull(clazz);
        try {
            Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }
}
