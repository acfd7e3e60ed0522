/*
 * Visitable node holding a required first Operand and an optional second one, each evaluated to a
 * string against a ReservableMap; accept hands the node to an OptionalPairVisitor.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class OptionalPairNode extends VisitableNode<OptionalPairVisitor> {

    /**
     * Built once at class load by passing a literal through decodeChars and decodeString; toString
     * places prefixes[1] before first and prefixes[0] before second.
     */
    private static final String[] prefixes = new String[] {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public final Operand first;
    public final Operand second;

    public OptionalPairNode(Operand first, Operand second) {
        Parameters.assertNotNull(first);
        this.first = first;

        Parameters.assertNotNull(second);
        this.second = second;
    }

    /**
     * The one-operand form leaves second null, so callers check hasSecond before calling
     * evaluateSecond.
     */
    public OptionalPairNode(Operand first) {
        Parameters.assertNotNull(first);
        this.first = first;
        this.second = null;
    }

    @Override
    public void accept(OptionalPairVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean hasSecond() {
        return second != null;
    }

    public String evaluateFirst(ReservableMap source) throws EvaluationException {
        return first.evaluate(source);
    }

    public String evaluateSecond(ReservableMap source) throws EvaluationException {
        return second.evaluate(source);
    }

    /**
     * A node without a second operand prints it as null.
     */
    public String toString() {
        return prefixes[1] + first + prefixes[0] + second + '}';
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 121;
        }
        return chars;
    }

    /**
     * XORs each character with one of five fixed keys, chosen by its index mod 5, and then interns
     * the result.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, s = chars.length; i < s; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 108;
                    break;
                case 1:
                    chars[i] ^= 61;
                    break;
                case 2:
                    chars[i] ^= 5;
                    break;
                case 3:
                    chars[i] ^= 28;
                    break;
                default:
                    chars[i] ^= 121;
            }
        }

        return new String(chars).intern();
    }
}
