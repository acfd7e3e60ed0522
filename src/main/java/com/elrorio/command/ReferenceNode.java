/*
 * Holds an optional operand for a parse tree and hands itself to a ListDirHandler through listDir.
 * With an operand, evaluate returns its value for a ReservableMap; the no-argument constructor
 * leaves it null, which hasValue reports.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class ReferenceNode extends VisitableNode<ListDirHandler> {
    public final Operand value;
    private static final String label;

    public ReferenceNode(final Operand value) {
        super();
        Parameters.assertNotNull(value);
        this.value = value;
    }

    public ReferenceNode() {
        super();
        // A null value marks the absent operand; evaluate would then throw NullPointerException,
        // so hasValue must be checked first.
        this.value = null;
    }

    @Override
    public void accept(final ListDirHandler handler) throws Exception {
        handler.listDir(this);
    }

    public boolean hasValue() {
        return this.value != null;
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.value.evaluate(context);
    }

    @Override
    public String toString() {
        // With no operand, the string concatenation prints null between label and brace.
        return ReferenceNode.label + this.value + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= '9';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '`';
                    break;
                case 1:
                    c = 'a';
                    break;
                case 2:
                    c = 'J';
                    break;
                case 3:
                    c = '\r';
                    break;
                default:
                    c = '9';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
