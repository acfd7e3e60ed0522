/*
 * Describes a named, typed bean property and discovers such properties from a class's public
 * methods. Discovery asks MethodFinder for getters or setters filtered by visibility and type,
 * then strips a prefix constant from each method name. applyGet and applySet rebuild a name
 * predicate from the stored name and call through MethodInvoker, wrapping any failure in
 * PropertyException together with this property. Ordering uses the name alone; equality uses both
 * name and type.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

/**
 * Represents a JavaBeans property descriptor.
 */
public class ObjectProperty
        implements Comparable {

    /**
     * Assigned in the static block at the end of the class rather than inline.
     */
    private static final String GET_PREFIX;

    private static final String IS_PREFIX = decodeString(prepareChars(""));

    private static final String SET_PREFIX = decodeString(prepareChars(""));

    /**
     * Selects public methods whose declared return type equals returnType exactly, so a getter
     * returning a subtype is left out.
     */
    public static ObjectProperty[] getReadableProperties(final Class clazz, final Class returnType) {
        final int flag = FieldType.flag;
        final Method[] methods = MethodFinder.findGetters(clazz,
                new IsPublicMethod().and(new MethodReturnEquals(returnType)));
        final ObjectProperty[] properties = new ObjectProperty[methods.length];
        for (int i = 0; i < properties.length; i++) {
            final Method method = methods[i];
            final String name = method.getName();
            // Names starting with GET_PREFIX lose that prefix; any other name is shortened by
            // IS_PREFIX's length.
            final String property = name.substring(name.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            // The property type is the method's declared return type, which by the filter equals
            // returnType.
            properties[i] = new ObjectProperty(property, method.getReturnType());
            if (flag != 0) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(final Class clazz, final Class type) {
        final int flag = FieldType.flag;
        // Selects public setters with exactly one parameter whose type is identical to type.
        final Method[] methods = MethodFinder.findSetters(clazz,
                new IsPublicMethod().and(new MethodParametersEqual(true, type)));
        final ObjectProperty[] properties = new ObjectProperty[methods.length];
        for (int i = 0; i < properties.length; i++) {
            final Method method = methods[i];
            final String property = method.getName().substring(SET_PREFIX.length());
            // The first parameter is the only one, because the filter demands a single-element
            // type list.
            properties[i] = new ObjectProperty(property, method.getParameterTypes()[0]);
            if (flag != 0) {
                break;
            }
        }
        return properties;
    }

    public static ObjectProperty[] getWritableProperties(final Class clazz) {
        return getWritableProperties(clazz, null);
    }

    private final String name;

    private final Class propertyType;

    /**
     * Name must pass Assert.isValidString and type must be non-null, which lets equals and
     * hashCode skip null checks.
     */
    public ObjectProperty(final String name, final Class propertyType) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }

    /**
     * Compares names only, so two properties with the same name but different types compare as 0
     * while equals returns false. Casting throws ClassCastException for other types.
     */
    public int compareTo(final Object o) {
        final ObjectProperty entry = (ObjectProperty) o;
        return name.compareTo(entry.name);
    }

    public String getName() {
        return name;
    }

    public Class getPropertyType() {
        return propertyType;
    }

    public void applySet(final Object instance, final Object value)
            throws PropertyException {
        try {
            // The setter is found by name with loose matching on value's runtime class; value is
            // its sole argument.
            MethodInvoker.invoke(instance, SET_PREFIX + name, value);
        } catch (final Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public Object applyGet(final Object instance)
            throws PropertyException {
        final int flag = FieldType.flag;
        // Reads as (getter name or is-name) and return type equal to propertyType, since or binds
        // first.
        final UnaryPredicate predicate = new MethodNameEquals(GET_PREFIX + name).or(
                        new MethodNameEquals(IS_PREFIX + name)).and(
                        new MethodReturnEquals(propertyType));
        final Object result;
        try {
            // evaluate turns ReflectionException into IllegalArgumentException, which this catch
            // then wraps.
            result = new MethodInvoker<>(predicate).evaluate(instance);
        } catch (final Exception e) {
            throw new PropertyException(e, this);
        }
        if (flag != 0) {
            AbstractEvent.flag++;
        }
        return result;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ObjectProperty that = (ObjectProperty) o;
        // Matches hashCode below: both are built from name and propertyType.
        return (name.equals(that.name) && propertyType.equals(that.propertyType));
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + propertyType.hashCode();
        return result;
    }

    public String toString() {
        return name;
    }

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'i';
        }
        return array;
    }

    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 19; break;}
                case 1: {chars[i] ^= (char) 15; break;}
                case 2: {chars[i] ^= (char) 127; break;}
                case 3: {chars[i] ^= (char) 90; break;}
                default: {chars[i] ^= (char) 105;}
            }
        }
        return new String(chars).intern();
    }

    /**
     * Maps a property to its name, e.g. for use with TransformIterator.
     */
    public static class NameExtractor
            extends UnaryFunction<ObjectProperty, String> {

        @Override
        public String evaluate(final ObjectProperty value) {
            return value.getName();
        }
    }

    static {
        GET_PREFIX = decodeString(prepareChars(""));
    }
}
