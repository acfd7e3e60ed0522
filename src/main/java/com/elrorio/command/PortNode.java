/*
 * Wraps an IntegerParser for a parse tree, dispatches itself to a PortNodeVisitor and returns the
 * parser's int result for a ReservableMap context. toString joins a label built once at class
 * load, the parser's text and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class PortNode extends VisitableNode<PortNodeVisitor> {
    public final IntegerParser port;
    private static final String label;

    public PortNode(final IntegerParser port) {
        super();
        // Null is rejected here, so evaluate can call the parser without checks.
        Parameters.assertNotNull(port);
        this.port = port;
    }

    @Override
    public void accept(final PortNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public int evaluate(final ReservableMap context) throws EvaluationException {
        return this.port.evaluate(context);
    }

    @Override
    public String toString() {
        return PortNode.label + this.port + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= 'u';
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
                    c = '~';
                    break;
                case 1:
                    c = '\u0016';
                    break;
                case 2:
                    c = '\u001a';
                    break;
                case 3:
                    c = '\'';
                    break;
                default:
                    c = 'u';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
