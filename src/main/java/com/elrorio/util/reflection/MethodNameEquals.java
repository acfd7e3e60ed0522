/*
 * Predicate that accepts a Method whose whole name matches a regular expression compiled once at
 * construction.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameEquals
        extends UnaryPredicate<Method> {

    private final Pattern regex;

    public MethodNameEquals(final String regex) {
        // Invalid syntax throws PatternSyntaxException here, not during evaluation; literal names
        // containing metacharacters such as '$' must be quoted.
        this.regex = Pattern.compile(regex);
    }

    public boolean evaluate(final Method method) {
        // matches() needs the entire name to fit, so a pattern "get" rejects "getName" while
        // "get.*" accepts it.
        return regex.matcher(method.getName()).matches();
    }

    public String toString() {
        return encodedStrings +
                regex +
                '\'' +
                '}';
    }

    private static final String encodedStrings = decodeString(prepareChars(""));

    private static char[] prepareChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'X';
        }
        return array;
    }

    /**
     * Same position-keyed XOR scheme as the other predicates, with this class's own five keys;
     * interning makes equal results share one instance.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; charsLength > i; i++) {
            switch(i % 5) {
                case 0: {chars[i] ^= (char) 84; break;}
                case 1: {chars[i] ^= (char) 2; break;}
                case 2: {chars[i] ^= (char) 68; break;}
                case 3: {chars[i] ^= (char) 65; break;}
                default: {chars[i] ^= (char) 88;}
            }
        }
        return new String(chars).intern();
    }
}
