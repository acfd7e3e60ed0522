/*
 * Resolves the element's text as a class name through the injected ClassResolver, so the resulting
 * value is the Class object itself. The Creator holds one resolver and passes it to every instance
 * it builds, and it ignores the attribute map. toString puts the resolver's description in front
 * of the superclass text.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ClassExpression extends ShortenedExpression {

    /**
     * Must not be null; the constructor's Assert check rejects null up front rather than failing
     * later inside evaluate.
     */
    private final ClassResolver classResolver;

    /**
     * Prefixes placed before the resolver and the superclass text in toString.
     */
    private static final String[] labels = new String[2];

    static {
        labels[1] = decodeString(encodeChars(""));
        labels[0] = decodeString(encodeChars(""));
    }

    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public String toString() {
        return labels[1] + classResolver + labels[0] + super.toString();
    }

    @Override
    protected Object evaluate() throws Exception {
        // A name that cannot be resolved raises ResolvingException, a checked Exception that
        // passes through this method's throws clause.
        return classResolver.resolve(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ClassExpression create(Map<String, String> attributes) throws CreationException {
            return new ClassExpression(classResolver);
        }

    }

    private static char[] encodeChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 0x5b; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 91 : 64 ) : 121 ) : 46 ) : 108 );
        return new String(maskedChars).intern();
    }

}
