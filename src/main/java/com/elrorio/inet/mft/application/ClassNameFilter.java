package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;

import java.lang.reflect.Modifier;

/**
 * Turns a class into an instance of it where the class is a concrete subtype of the type of the given name;
 * other classes give null.
 */
class ClassNameFilter extends UnaryFunction<Class, Object> {

    private final String typeName;

    ClassNameFilter(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public Object evaluate(Class type) {
        try {
            Class base = Class.forName(typeName);
            if (!base.isAssignableFrom(type) || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                return null;
            }
            return type.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
