/*
 * Wraps an AnyNode flag for a parse tree, dispatches itself to a FlagNodeVisitor and yields the
 * flag's boolean value for a ReservableMap context. toString joins a label built once at class
 * load, the flag's text and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class FlagNode extends VisitableNode<FlagNodeVisitor> {
    public final AnyNode flag;
    private static final String label;

    public FlagNode(final AnyNode flag) {
        super();
        // Null is rejected before assignment, so evaluateFlag can use the flag without checks.
        Parameters.assertNotNull(flag);
        this.flag = flag;
    }

    @Override
    public void accept(final FlagNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean evaluateFlag(final ReservableMap context) throws EvaluationException {
        return this.flag.evaluate(context);
    }

    @Override
    public String toString() {
        return FlagNode.label + this.flag + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= 'Q';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        // Position i picks its key by i % 5; the array is changed in place.
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 'a';
                    break;
                case 1:
                    c = 'e';
                    break;
                case 2:
                    c = '\n';
                    break;
                case 3:
                    c = '&';
                    break;
                default:
                    c = 'Q';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
