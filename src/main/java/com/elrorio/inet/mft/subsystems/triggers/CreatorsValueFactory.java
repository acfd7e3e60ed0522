/*
 * Turns a string into a typed value by looking up a conversion function for the requested class in
 * a map supplied at construction. create fails with CreationException when the class has no entry.
 * The nested creators are ready-made conversion functions for Boolean, Byte, Short, Integer, Long
 * and String that callers can put into that map. The public static singlePassFlag is read by the
 * expression context factories in this package to cut their loops short.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

/**
 * ValueFactory implementation based on UnaryFunction for each supported type.
 */
public class CreatorsValueFactory implements ValueFactory {
    /**
     * Lookup is by Class key, so a creator registered for Integer.class is not found when
     * int.class or another class is requested.
     */
    private final Map<Class, UnaryFunction<String, Object>> creators;

    /**
     * When non-zero, the loops of the expression context factories stop after their first pass.
     */
    public static int singlePassFlag;

    /**
     * Only subclasses or same-package code can supply the map, and it is kept by reference, so
     * later changes to the caller's map change what create can convert.
     */
    protected CreatorsValueFactory(Map<Class, UnaryFunction<String, Object>> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public Object create(Class type, String value) throws CreationException {
        UnaryFunction<String, Object> function = creators.get(type);
        if (function == null) {
            // The requested type is appended to the message so the failing lookup can be
            // identified.
            throw new CreationException(msg[0] + type);
        }
        // Exceptions from the function itself, such as NumberFormatException for "abc" with
        // IntegerCreator, are not wrapped and escape unchecked.
        return function.evaluate(value);
    }

    public String toString() {
        return msg[1] + creators + '}';
    }

    public static class BooleanCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            // Never throws: "true" in any letter case yields TRUE, and every other input,
            // including null, yields FALSE.
            return Boolean.valueOf(value);
        }
    }

    public static class ByteCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            // Parses a decimal string; "200" is outside the byte range and throws
            // NumberFormatException.
            return new Byte(value);
        }
    }

    public static class ShortCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            return new Short(value);
        }
    }

    public static class IntegerCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            return new Integer(value);
        }
    }

    public static class LongCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            return new Long(value);
        }
    }

    public static class StringCreator extends UnaryFunction<String, Object> {
        public Object evaluate(String value) {
            // The string is returned unchanged, with no copying or trimming.
            return value;
        }
    }

    private static final String[] msg = {
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars(""))
};

    // Decodes the obfuscated message strings.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2){
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String keyedToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
