package com.elrorio.command;

import com.elrorio.util.Parameters;

public class LocalMkdirNode extends VisitableNode<UserNodeVisitor> {
    public final Operand user;
    private static final String label;

    public LocalMkdirNode(final Operand user) {
        super();
        Parameters.assertNotNull(user);
        this.user = user;
    }

    @Override
    public void accept(final UserNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.user.evaluate(context);
    }

    @Override
    public String toString() {
        return LocalMkdirNode.label + this.user + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0005';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 'I';
                    break;
                case 1:
                    c = '9';
                    break;
                case 2:
                    c = '\u0018';
                    break;
                case 3:
                    c = '/';
                    break;
                default:
                    c = '\u0005';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
