/*
 * Wraps a boolean condition so it can be tested against a session map and passed to a
 * DebugModeHandler. test hands the map straight to the condition's evaluate, and accept routes
 * this node to setDebugMode rather than to a visit method.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class ConditionEvent extends VisitableNode<DebugModeHandler> {

    /**
     * Public and final, so the condition is fixed at construction and handlers can read it
     * directly.
     */
    public final AnyNode condition;
    private static final String label = xorDecode(toXorChars(""));

    public ConditionEvent(AnyNode condition) {
        // Parameters.assertNotNull runs before the assignment, so the field is set only after the
        // argument has been checked.
        Parameters.assertNotNull(condition);
        this.condition = condition;
    }

    /**
     * Accepts a visitor and passes this node to it.
     *
     * @param on the visitor implementation
     * @throws java.lang.Exception If an exception occurs
     */
    @Override
    public void accept(DebugModeHandler on) throws Exception {
        on.setDebugMode(this);
    }

    /**
     * Returns the condition's result unchanged; an EvaluationException thrown by the condition
     * reaches the caller.
     */
    public boolean test(ReservableMap sessions) throws EvaluationException {
        return condition.evaluate(sessions);
    }

    @Override
    public String toString() {
        // The label comes first, then the condition's own string form, then a closing brace.
        return label + condition + '}';
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of five fixed keys, chosen by its index modulo 5, and
     * the resulting string is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x14;
                    break;
                case 1:
                    xor = 0x5a;
                    break;
                case 2:
                    xor = 0x7a;
                    break;
                case 3:
                    xor = 0x50;
                    break;
                default:
                    xor = 0x4b;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
