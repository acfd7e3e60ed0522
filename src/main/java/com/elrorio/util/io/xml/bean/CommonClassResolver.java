/*
 * Resolves class names in two steps. First it looks the name up in a substitution map and uses the
 * mapped name if there is one. Then it loads the result through ReflectionTools when that name
 * counts as primitive, or through Class.forName otherwise. addSubstitution writes into the same
 * map, so later resolve calls see new entries. Every failure reaches callers as a
 * ResolvingException.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

public class CommonClassResolver implements ClassResolver {

    /**
     * Stored by reference, so changes the caller makes to a map it passed in also affect
     * resolution.
     */
    private final Map<String,String> substitution;

    private static final String label = decodeToString(toMaskedChars(""));

    public CommonClassResolver(Map<String,String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public CommonClassResolver() {
        this(new HashMap<String,String>());
    }

    public Class resolve(String className) throws ResolvingException {
        try {
            String actualClassName = getClassName(className);
            // The primitive check runs on the substituted name. For example, with the entry "list"
            // to "java.util.ArrayList", resolve("list") loads ArrayList; unmapped names pass
            // through unchanged.
            return ReflectionTools.isPrimitive(actualClassName)
                    ? ReflectionTools.typeNameToPrimitiveClass(actualClassName)
                    : Class.forName(actualClassName);
        } catch (Exception e) {
            // ClassNotFoundException and any other failure from either branch are wrapped here.
            throw new ResolvingException(e);
        }
    }

    public CommonClassResolver addSubstitution(String fromClassName, String toClassName) {
        // Replaces any earlier target for the same name; returns this so calls can be chained.
        substitution.put(fromClassName, toClassName);
        return this;
    }

    @Override
    public String toString() {
        return label + substitution + '}';
    }

    private String getClassName(String className) {
        // A mapping whose value is null counts as no mapping, so the input name is used as given.
        String actualClassName = substitution.get(className);
        return actualClassName != null ? actualClassName : className;
    }

    private static char[] toMaskedChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 0x65; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeToString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 101 : 103 ) : 51 ) : 102 ) : 74 );
        return new String(maskedChars).intern();
    }

}
