/*
 * Holds an AnyNode operand for a CommandHandler and evaluates to that operand's boolean value for
 * a given ReservableMap. The structure matches BooleanComparison, but the callback type differs,
 * so each visitor family can dispatch on its own node class.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class BooleanNode extends VisitableNode<CommandHandler> {

    public final AnyNode operand;

    private static final String text = decode(toChars(""));

    public BooleanNode(AnyNode operand) {
        // A null operand fails at construction rather than later during evaluate or toString.
        Parameters.assertNotNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(CommandHandler visitor) throws Exception {
        visitor.handle(this);
    }

    public boolean evaluate(ReservableMap map) throws EvaluationException {
        // This uses no map state of its own; all lookups happen inside the operand, and its
        // EvaluationException propagates.
        return operand.evaluate(map);
    }

    @Override
    public String toString() {
        return text + operand + '}';
    }

    // One-character constants get an extra XOR step before decoding
    private static char[] toChars(String data) {
        // Working on a fresh char array means the literal passed in is never touched by the XOR
        // steps.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // No copy is made here, so the loop edits the array returned by toChars.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 117;
                    break;
            }
            cs[i] ^= key;
        }
        // The decoded text is interned, so repeated constants share one String.
        return new String(cs).intern();
    }
}
