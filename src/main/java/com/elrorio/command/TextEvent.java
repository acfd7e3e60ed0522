/*
 * Wraps an Operand that evaluates to a String against a session map, and passes itself to a
 * SequenceVisitor. evaluate hands the map straight to the expression and returns its result
 * unchanged.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class TextEvent extends VisitableNode<SequenceVisitor> {

    /**
     * Public and final, so the expression is fixed at construction and visitors can read it
     * directly.
     */
    public final Operand expression;
    private static final String label = xorDecode(toXorChars(""));

    public TextEvent(Operand expression) {
        // Parameters.assertNotNull runs before the field is set.
        Parameters.assertNotNull(expression);
        this.expression = expression;
    }

    /**
     * Accepts a visitor and passes this node to it.
     *
     * @param on the visitor implementation
     * @throws java.lang.Exception If an exception occurs
     */
    @Override
    public void accept(SequenceVisitor on) throws Exception {
        // Calls the visitor's visit overload for TextEvent; exceptions from the visitor reach the
        // caller.
        on.visit(this);
    }

    public String evaluate(ReservableMap sessions) throws EvaluationException {
        // An EvaluationException thrown by the expression reaches the caller as is.
        return expression.evaluate(sessions);
    }

    @Override
    public String toString() {
        // The label comes first, then the expression's string form, then a closing brace.
        return label + expression + '}';
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of five fixed keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x73;
                    break;
                case 1:
                    xor = 0x44;
                    break;
                case 2:
                    xor = 0x61;
                    break;
                case 3:
                    xor = 0x11;
                    break;
                default:
                    xor = 0x6d;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
