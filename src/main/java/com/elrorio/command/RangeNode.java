/*
 * Visitable node holding two required bounds, lower and upper, each an Operand evaluated to a
 * string against a ReservableMap; accept dispatches to a RangeVisitor.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class RangeNode extends VisitableNode<RangeVisitor> {

    /**
     * Decoded once at class load; toString puts prefixes[0] before lower and prefixes[1] between
     * the bounds, then closes with a brace.
     */
    private static final String[] prefixes = new String[] {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public final Operand lower;
    public final Operand upper;

    /**
     * Both bounds pass Parameters.assertNotNull, and the evaluate methods and toString dereference
     * them without further checks.
     */
    public RangeNode(Operand lower, Operand upper) {
        Parameters.assertNotNull(lower);
        this.lower = lower;

        Parameters.assertNotNull(upper);
        this.upper = upper;
    }

    @Override
    public void accept(RangeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluateLower(ReservableMap source) throws EvaluationException {
        return lower.evaluate(source);
    }

    public String evaluateUpper(ReservableMap source) throws EvaluationException {
        return upper.evaluate(source);
    }

    public String toString() {
        return prefixes[0] + lower + prefixes[1] + upper + '}';
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 62;
        }
        return chars;
    }

    /**
     * XORs each character with a key picked by index mod 5 from five fixed values, then interns
     * the string.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, s = chars.length; i < s; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 17;
                    break;
                case 1:
                    chars[i] ^= 124;
                    break;
                case 2:
                    chars[i] ^= 113;
                    break;
                case 3:
                    chars[i] ^= 93;
                    break;
                default:
                    chars[i] ^= 62;
            }
        }

        return new String(chars).intern();
    }
}
