package com.elrorio.command;

import com.elrorio.util.Parameters;

public class ModeNode extends VisitableNode<SubscriptVisitor> {
    public final Operand mode;
    private static final String label;

    public ModeNode(final Operand mode) {
        super();
        Parameters.assertNotNull(mode);
        this.mode = mode;
    }

    @Override
    public void accept(final SubscriptVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.mode.evaluate(context);
    }

    @Override
    public String toString() {
        return ModeNode.label + this.mode + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 't';
                    break;
                case 1:
                    c = '\u0007';
                    break;
                case 2:
                    c = '\u001a';
                    break;
                case 3:
                    c = '7';
                    break;
                default:
                    c = 'O';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
