/*
 * Supplies a null element value. On the first evaluation it passes null as a parameter to the
 * expression just before it on the Context stack, then returns null. Later evaluations return null
 * with no effect, and parameters and text are ignored.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class NullExpression implements Expression {

    /**
     * Prevents a second null from being appended to the parent's parameters, which for an array
     * would add an extra element.
     */
    private boolean evaluated;

    private static final String label = decodeToString(toMaskedChars(""));

    public NullExpression withParameter(Object parameter) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        if (evaluated) {
            return null;
        }
        // Passing null explicitly keeps positions aligned; an ArrayExpression that receives a,
        // then this null, then b places null at index 1.
        context.peekPrevios(this).withParameter(null);
        evaluated = true;
        return null;
    }

    @Override
    public String toString() {
        return label + evaluated + '}';
    }

    public static class Creator implements ExpressionCreator {

        public NullExpression create(Map<String, String> attributes) throws CreationException {
            return new NullExpression();
        }

    }

    private static char[] toMaskedChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 0x2f; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeToString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 47 : 63 ) : 64 ) : 37 ) : 93 );
        return new String(maskedChars).intern();
    }

}
