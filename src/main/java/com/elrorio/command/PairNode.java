/*
 * Holds two operands in a parse tree, dispatches itself to a PairNodeVisitor and evaluates each
 * operand separately against a ReservableMap, leaving their order to the caller. toString frames
 * them with two labels built once at class load and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class PairNode extends VisitableNode<PairNodeVisitor> {
    public final Operand first;
    public final Operand second;
    private static final String[] labels;

    public PairNode(final Operand first, final Operand second) {
        super();
        // Both operands are checked for null, so evaluateFirst and evaluateSecond can use them
        // without checks.
        Parameters.assertNotNull(first);
        this.first = first;
        Parameters.assertNotNull(second);
        this.second = second;
    }

    @Override
    public void accept(final PairNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluateFirst(final ReservableMap context) throws EvaluationException {
        return this.first.evaluate(context);
    }

    public String evaluateSecond(final ReservableMap context) throws EvaluationException {
        return this.second.evaluate(context);
    }

    @Override
    public String toString() {
        // labels[1] leads and labels[0] sits between the operands, the reverse of their array
        // order.
        return PairNode.labels[1] + this.first + PairNode.labels[0] + this.second + '}';
    }

    static {
        labels = new String[] { unmask(unmaskChars("")), unmask(unmaskChars("")) };
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= 'f';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        // The key for position i is chosen by i % 5.
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\u001d';
                    break;
                case 1:
                    c = '?';
                    break;
                case 2:
                    c = 'X';
                    break;
                case 3:
                    c = 'E';
                    break;
                default:
                    c = 'f';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
