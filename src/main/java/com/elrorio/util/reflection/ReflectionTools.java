/*
 * Static helpers for reflection: walking interface hierarchies, instantiating classes loaded from
 * a JAR, and converting between primitive types, their wrapper classes and primitive type names.
 * The name lookups compare interned strings by identity against a table built by decodeString.
 * match is the parameter-comparison rule that MethodParametersEqual relies on.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.ClassFilter;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.JarClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides useful utility methods for working with Java's reflection API.
 */
public final class ReflectionTools {

    /**
     * Returns a recursively determined array of interfaces, given a class.
     *
     * @param clazz the class.
     *
     * @return an array of <code>Class</code> objects representing the class's
     * interfaces, or a zero-length array if the class does not have any interfaces
     * associated with it.
     */
    public static Class[] getClassInterfaces(final Class clazz) {
        // Recursion stops at Object, the top of every class's superclass chain.
        if (Object.class.equals(clazz)) {
            return new Class[0];
        }
        final List list = CollectionTools.newLinkedList();
        // Only interfaces each class declares directly are gathered, so superinterfaces of an
        // interface are absent. One named by both a class and its superclass appears twice.
        list.addAll(Arrays.asList(clazz.getInterfaces()));
        // The class's own interfaces come first, then those of each superclass moving upward.
        list.addAll(Arrays.asList(getClassInterfaces(clazz.getSuperclass())));
        return (Class[]) list.toArray(new Class[list.size()]);
    }

    /**
     * Loads all classes accepted by a class filter from a JAR file and returns a list
     * representing instances of all classes loaded.
     *
     * @param jarFile the JAR file.
     * @param filter  a class filter.
     *
     * @return a list of instances.
     */
    public static List loadObjects(final File jarFile, final ClassFilter filter) {
        final int flag = FieldType.flag;
        final Class[] classes = JarClassLoader.loadClasses(jarFile, filter);
        final List objects = new ArrayList();
        for (Class aClass : classes) {
            try {
                // Needs an accessible no-argument constructor; a class that fails to instantiate
                // is logged at WARNING and skipped, so the list can be shorter than the class
                // array.
                objects.add(aClass.newInstance());
            } catch (final Exception e) {
                Logger.getLogger(encodedStrings[9]).log(Level.WARNING, encodedStrings[10], e);
            }
            if (flag != 0) {
                break;
            }
        }
        return objects;
    }

    /**
     * Identity comparison is reliable because each wrapper has a single Class object. Any other
     * class returns null, including String and int.class itself.
     */
    public static Class primitiveTypeFor(final Class boxedType) {
        if (boxedType == Boolean.class) {
            return boolean.class;
        }
        if (boxedType == Byte.class) {
            return byte.class;
        }
        if (boxedType == Character.class) {
            return char.class;
        }
        if (boxedType == Short.class) {
            return short.class;
        }
        if (boxedType == Integer.class) {
            return int.class;
        }
        if (boxedType == Long.class) {
            return long.class;
        }
        if (boxedType == Float.class) {
            return float.class;
        }
        if (boxedType == Double.class) {
            return double.class;
        }
        if (boxedType == Void.class) {
            return void.class;
        }
        return null;
    }

    /**
     * True for the nine wrapper classes including Void, false for int.class and every other class.
     */
    public static boolean isPrimitive(final Class boxedType) {
        return (primitiveTypeFor(boxedType) != null);
    }

    public static boolean isPrimitive(final String boxedType) {
        // Interning lets == compare with the table, whose entries decodeString interned; a null
        // name throws NullPointerException.
        final String typeName = boxedType.intern();
        return (typeName == encodedStrings[5] ||
                typeName == encodedStrings[0] ||
                typeName == encodedStrings[7] ||
                typeName == encodedStrings[4] ||
                typeName == encodedStrings[1] ||
                typeName == encodedStrings[2] ||
                typeName == encodedStrings[3] ||
                typeName == encodedStrings[6] ||
                typeName == encodedStrings[8]);
    }

    public static Class typeToClass(final Class type) {
        // A primitive is looked up by its getName() through typeNameToClass; any other class is
        // returned unchanged.
        return type.isPrimitive() ? typeNameToClass(type.getName()) : type;
    }

    /**
     * Unrecognized names return null.
     */
    public static Class typeNameToClass(final String typeName) {
        final String name = typeName.intern();
        if (name == encodedStrings[5]) {
            return Boolean.class;
        }
        if (name == encodedStrings[0]) {
            return Byte.class;
        }
        if (name == encodedStrings[7]) {
            return Character.class;
        }
        if (name == encodedStrings[4]) {
            return Short.class;
        }
        if (name == encodedStrings[1]) {
            return Integer.class;
        }
        if (name == encodedStrings[2]) {
            return Long.class;
        }
        if (name == encodedStrings[3]) {
            return Float.class;
        }
        if (name == encodedStrings[6]) {
            return Double.class;
        }
        if (name == encodedStrings[8]) {
            return Void.class;
        }
        return null;
    }

    /**
     * Checks the same names in the same order as typeNameToClass, but yields primitive classes
     * instead of wrappers.
     */
    public static Class typeNameToPrimitiveClass(final String typeName) {
        final String name = typeName.intern();
        if (name == encodedStrings[5]) {
            return boolean.class;
        }
        if (name == encodedStrings[0]) {
            return byte.class;
        }
        if (name == encodedStrings[7]) {
            return char.class;
        }
        if (name == encodedStrings[4]) {
            return short.class;
        }
        if (name == encodedStrings[1]) {
            return int.class;
        }
        if (name == encodedStrings[2]) {
            return long.class;
        }
        if (name == encodedStrings[3]) {
            return float.class;
        }
        if (name == encodedStrings[6]) {
            return double.class;
        }
        if (name == encodedStrings[8]) {
            return void.class;
        }
        return null;
    }

    /**
     * Arrays of different length never match, and two empty arrays always do.
     */
    public static boolean match(final Class[] actualClasses, final Class[] classes, final boolean explicit) {
        final int flag = FieldType.flag;
        int length = actualClasses.length;
        if (length != classes.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // Primitive parameters are boxed first, so an int parameter is compared with
            // Integer.class.
            final Class actualClass = actualClasses[i].isPrimitive() ? typeToClass(actualClasses[i]) : actualClasses[i];
            final Class clazz = classes[i];
            // With declared (Object, long) and given (String, Long), strict mode fails at Object
            // != String. Loose mode passes, since Object accepts String and Long equals the boxed
            // long.
            if (explicit && actualClass != clazz) {
                return false;
            }
            // A null entry skips this check, so in loose mode it fits any parameter; in strict
            // mode the identity test above has already rejected it.
            if (clazz != null && !actualClass.isAssignableFrom(clazz)) {
                return false;
            }
            if (flag != 0) {
                break;
            }
        }
        return true;
    }

    public static boolean isArray(final Object obj) {
        // A Class argument is tested itself rather than as an instance of java.lang.Class; other
        // objects are tested by runtime class.
        return (obj instanceof Class) ? ((Class) obj).isArray() : obj.getClass().isArray();
    }

    /**
     * Private so the class is never instantiated.
     */
    private ReflectionTools() {
    }

    /**
     * Every entry is interned by decodeString, which the identity comparisons above rely on.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'z';
        }
        return array;
    }

    /**
     * Each char is XORed with a key picked by index % 5, e.g. index 6 gives 6 % 5 = 1 and key 50.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 121; break;}
                case 1: {chars[i] ^= (char) 50; break;}
                case 2: {chars[i] ^= (char) 22; break;}
                case 3: {chars[i] ^= (char) 79; break;}
                default: {chars[i] ^= (char) 122;}
            }
        }
        return new String(chars).intern();
    }
}
