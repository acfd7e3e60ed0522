/*
 * Visitable node wrapping one required Operand, whose evaluated string evaluateSplit breaks into
 * an array; accept dispatches to a SplitVisitor.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class SplitNode extends VisitableNode<SplitVisitor> {

    /**
     * String.split treats this as a regular expression, not as literal text.
     */
    private static final String EMPTY_DELIMITER = "";
    /**
     * Decoded once at class load; toString puts it before the operand and closes with a brace.
     */
    private static final String prefix = decodeString(decodeChars(""));

    public final Operand operand;

    public SplitNode(Operand operand) {
        Parameters.assertNotNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(SplitVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    /**
     * An evaluation failure propagates as EvaluationException before any split happens.
     */
    public String[] evaluateSplit(ReservableMap source) throws EvaluationException {
        return operand.evaluate(source).split(EMPTY_DELIMITER);
    }

    public String toString() {
        return prefix + operand + '}';
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 40;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by index mod 5, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, s = chars.length; i < s; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 31;
                    break;
                case 1:
                    chars[i] ^= 14;
                    break;
                case 2:
                    chars[i] ^= 55;
                    break;
                case 3:
                    chars[i] ^= 44;
                    break;
                default:
                    chars[i] ^= 40;
            }
        }

        return new String(chars).intern();
    }
}
