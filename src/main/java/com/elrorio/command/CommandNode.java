/*
 * Holds one command operand for a parse tree, hands itself to a CommandNodeVisitor and evaluates
 * the operand against a ReservableMap. toString joins a label built once at class load, the
 * operand's text and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class CommandNode extends VisitableNode<CommandNodeVisitor> {
    public final Operand command;
    private static final String label;

    public CommandNode(final Operand command) {
        super();
        // Null is rejected here, so evaluate and toString can use the operand without checks.
        Parameters.assertNotNull(command);
        this.command = command;
    }

    @Override
    public void accept(final CommandNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.command.evaluate(context);
    }

    @Override
    public String toString() {
        return CommandNode.label + this.command + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= 'n';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        // Position i picks its key by i % 5, so positions 0 and 5 share a key; the array is
        // changed in place.
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\'';
                    break;
                case 1:
                    c = 'F';
                    break;
                case 2:
                    c = '\u001f';
                    break;
                case 3:
                    c = 'N';
                    break;
                default:
                    c = 'n';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
