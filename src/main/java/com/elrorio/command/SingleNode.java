/*
 * Visitable node wrapping one required Operand; evaluate returns its string value for a
 * ReservableMap, and accept dispatches to a SingleVisitor.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class SingleNode extends VisitableNode<SingleVisitor> {

    /**
     * Computed once at class load through decodeChars and decodeString and placed before the
     * operand in toString.
     */
    private static final String prefix = decodeString(decodeChars(""));

    public final Operand operand;

    /**
     * The operand is checked for null here, and evaluate and toString dereference it without
     * further checks.
     */
    public SingleNode(Operand operand) {
        Parameters.assertNotNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(SingleVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(ReservableMap source) throws EvaluationException {
        return operand.evaluate(source);
    }

    public String toString() {
        return prefix + operand + '}';
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 85;
        }
        return chars;
    }

    /**
     * Cycles five fixed XOR keys over the characters by index mod 5, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, s = chars.length; i < s; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 86;
                    break;
                case 1:
                    chars[i] ^= 122;
                    break;
                case 2:
                    chars[i] ^= 64;
                    break;
                case 3:
                    chars[i] ^= 80;
                    break;
                default:
                    chars[i] ^= 85;
            }
        }

        return new String(chars).intern();
    }
}
