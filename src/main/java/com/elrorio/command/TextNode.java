package com.elrorio.command;

import com.elrorio.util.Parameters;

public class TextNode extends VisitableNode<TextNodeVisitor> {
    public final Operand text;
    private static final String label;

    public TextNode(final Operand text) {
        super();
        Parameters.assertNotNull(text);
        this.text = text;
    }

    @Override
    public void accept(final TextNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.text.evaluate(context);
    }

    @Override
    public String toString() {
        return TextNode.label + this.text + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'V';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\u000e';
                    break;
                case 1:
                    c = '^';
                    break;
                case 2:
                    c = ')';
                    break;
                case 3:
                    c = 'j';
                    break;
                default:
                    c = 'V';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
