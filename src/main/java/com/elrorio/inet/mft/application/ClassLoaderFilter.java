package com.elrorio.inet.mft.application;

import com.elrorio.util.ClassFilter;

import java.lang.reflect.Modifier;

/**
 * Accepts the classes of a jar that can be instantiated: public, concrete classes.
 */
class ClassLoaderFilter implements ClassFilter {

    public boolean accept(Class type) {
        int modifiers = type.getModifiers();
        return Modifier.isPublic(modifiers) && !Modifier.isAbstract(modifiers) && !type.isInterface();
    }
}
