/*
 * Builds a Java array from values that arrive as parameters. On the first evaluate call it
 * resolves the element type through the ClassResolver and creates the array. It then copies the
 * parameters into it in order, gives the array to the expression just before this one on the
 * Context stack, and stores it in the Context under the id when one is set. The result is cached,
 * so later calls return the same array and skip those side effects. The nested Creator builds
 * instances from an element's attribute map.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class ArrayExpression implements Expression {

    /**
     * Optional reference name; only a value that StringTools.isValidString accepts causes the
     * array to be stored in the Context.
     */
    private final String id;
    private final String targetClass;
    /**
     * Kept as text and parsed only when the array is built, so a bad number fails at evaluation,
     * not at creation.
     */
    private final String length;
    private final ClassResolver classResolver;
    /**
     * Element values in arrival order; the parameter at position i becomes array element i.
     */
    private final List<Object> parameters;
    /**
     * Holds the built array once evaluated is true; both fields change only after every step of
     * evaluate has succeeded.
     */
    private Object result;
    private boolean evaluated;

    /**
     * Prefixes placed before each field in toString.
     */
    private static final String[] labels = new String[7];

    static {
        labels[4] = decodeToString(toMaskedChars(""));
        labels[5] = decodeToString(toMaskedChars(""));
        labels[2] = decodeToString(toMaskedChars(""));
        labels[3] = decodeToString(toMaskedChars(""));
        labels[6] = decodeToString(toMaskedChars(""));
        labels[1] = decodeToString(toMaskedChars(""));
        labels[0] = decodeToString(toMaskedChars(""));
    }

    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = (CollectionTools.<Object>newLinkedList());
    }

    public ArrayExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Text content is ignored; the array is built only from parameters.
     */
    public ArrayExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        // Guard so that a second evaluation does not hand the array to the parent again or store
        // it twice.
        if (evaluated) {
            return result;
        }
        try {
            // Order matters: build, then hand to the parent, then store. If any step throws,
            // evaluated stays false and the exception is wrapped.
            result = evaluate(getTargetClass());
            // The parent, such as an enclosing object or array expression, receives the finished
            // array as one of its parameters.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            // Class resolution errors, bad length text and element type mismatches thrown by
            // Array.set all arrive here as one EvaluationException.
            throw new EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return labels[2] + id + '\'' +
                labels[3] + targetClass + '\'' +
                labels[4] + length + '\'' +
                labels[6] + classResolver +
                labels[0] + parameters +
                labels[1] + result +
                labels[5] + evaluated +
                '}';
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class type) throws Exception {
        int flag = ShortenedExpression.sharedFlag;
        // Array.newInstance accepts primitive component types, and Array.set unwraps wrappers, so
        // Integer parameters fill an int[]. With length "5" and two parameters, elements 2 to 4
        // keep their default value. With length "1" and two parameters, setting index 1 throws
        // ArrayIndexOutOfBoundsException.
        Object result = Array.newInstance(type, getLength());
        int i = 0;
        int size = parameters.size();
        while (i < size) {
            Array.set(result, i, parameters.get(i));
            i++;
            if (flag != 0) break;
        }
        return result;
    }

    private int getLength() {
        // An explicit length wins; otherwise the array fits the parameters exactly. For example,
        // an absent length and three parameters give 3. Non-numeric text throws
        // NumberFormatException.
        return StringTools.isValidString(length) ? new Integer(length) : parameters.size();
    }

    private void storeReference(Object result, Context context) {
        // A blank or null id means the array is only passed to the parent and is not registered
        // for lookup.
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    /**
     * Reads three attributes from the map and gives every array it creates the same resolver; a
     * missing attribute reaches the constructor as null.
     */
    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;
        private static final String[] labels = new String[3];

        static {
            labels[2] = decodeToString(toMaskedChars(""));
            labels[1] = decodeToString(toMaskedChars(""));
            labels[0] = decodeToString(toMaskedChars(""));
        }

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ArrayExpression create(Map<String, String> attributes) throws CreationException {
            return new ArrayExpression(
                    attributes.get(labels[2]),
                    attributes.get(labels[1]),
                    attributes.get(labels[0]),
                    classResolver);
        }

        private static char[] toMaskedChars(String chars) {
            char[] maskedChars = chars.toCharArray();
            if (maskedChars.length < 2) { maskedChars[0] ^= 0x69; }
            return maskedChars;
        }

        // XORs each char with a position-dependent key
        private static String decodeToString(char[] maskedChars) {
            for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 105 : 99 ) : 85 ) : 124 ) : 66 );
            return new String(maskedChars).intern();
        }

    }

    private static char[] toMaskedChars(String chars) {
        char[] maskedChars = chars.toCharArray();
        if (maskedChars.length < 2) { maskedChars[0] ^= 0x65; }
        return maskedChars;
    }

    // XORs each char with a position-dependent key
    private static String decodeToString(char[] maskedChars) {
        for (int i = 0, n = maskedChars.length; i < n; i++) maskedChars[i] ^= (  (i % 5) != 0 ? (  (i % 5) != 1 ? (  (i % 5) != 2 ? (  (i % 5) != 3 ? 101 : 101 ) : 51 ) : 23 ) : 1 );
        return new String(maskedChars).intern();
    }

}
