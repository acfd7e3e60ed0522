/*
 * Evaluates a list of sub-expressions against one ExpressionContext and joins their results, in
 * list order, into one string. The list is supplied to the constructor and kept as given, so later
 * changes to it show up in both evaluate and toString. toString builds a debug form from a static
 * prefix, the list's own toString and a closing brace.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConcatExpression extends UnaryFunction<ExpressionContext, Object> {
    private static final String prefix;

    static {
        prefix = decodeText(xorChars(""));
    }

    /**
     * Iteration order of this list is the order in which results appear in the output.
     */
    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    public ConcatExpression(List<UnaryFunction<ExpressionContext, Object>> parts) {
        // A null list is rejected here instead of failing later in evaluate. An empty list is
        // allowed and evaluates to an empty string.
        Parameters.assertNotNull(parts);
        this.parts = parts;
    }

    /**
     * Evaluates the concatenated result of all expressions
     *
     * @param context expression context
     * @return evaluated value
     */
    @Override
    public Object evaluate(final ExpressionContext context) {
        final StringBuilder sb = new StringBuilder();

        for (final UnaryFunction<ExpressionContext, Object> part : parts) {
            // StringBuilder.append(Object) writes a null result as the text "null", and an
            // exception from any part aborts the whole evaluation.
            sb.append(part.evaluate(context));
        }

        return sb.toString();
    }

    /**
     * Finds String representation of this concatenation expression
     *
     * @return <code>prefix + parts + '}'</code>
     */
    @Override
    public String toString() {
        // The middle section is whatever the list's toString produces, so each part's own toString
        // decides how it shows up.
        return prefix + parts + '}';
    }


    // Decodes an obfuscated string constant (first step).
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();

        final int xorCode = 32;

        // Only a value shorter than two characters is xored with xorCode here; anything longer is
        // returned unchanged.
        if (chars.length < 2) {
            chars[0] ^= xorCode;
        }

        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decodeText(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int xorValue;

            switch (i % 5) {
                case 0:
                    xorValue = 'q';
                    break;
                case 1:
                    xorValue = '^';
                    break;
                case 2:
                    xorValue = ' ';
                    break;
                case 3:
                    xorValue = 'O';
                    break;
                default:
                    xorValue = ' ';
                    break;
            }

            // Each character is xored with the key chosen by its index mod 5. Because xor undoes
            // itself, the same key applied twice restores the character.
            chars[i] = (char) (chars[i] ^ xorValue);
        }


        return new String(chars).intern();
    }
}
