/*
 * Visitable node holding one required IntegerParser, whose value read against a ReservableMap
 * evaluateTime turns into a Time in seconds; accept dispatches to a ServiceRefresher.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class TimeoutNode extends VisitableNode<ServiceRefresher> {

    /**
     * Decoded once at class load and printed before the operand by toString.
     */
    private static final String prefix = decodeString(decodeChars(""));

    public final IntegerParser operand;

    public TimeoutNode(IntegerParser operand) {
        Parameters.assertNotNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(ServiceRefresher visitor) throws Exception {
        visitor.visit(this);
    }

    /**
     * Takes the intValue of the evaluated number, so a value of 30 yields Time.seconds(30).
     */
    public Time evaluateTime(ReservableMap source) throws EvaluationException {
        return Time.seconds(operand.evaluate(source).intValue());
    }

    public String toString() {
        return prefix + operand + '}';
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= 69;
        }
        return chars;
    }

    /**
     * XORs each character with a key picked by index mod 5 from five constants, then interns the
     * string.
     */
    private static String decodeString(char[] chars) {
        for(int i = 0, s = chars.length; i < s; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 16;
                    break;
                case 1:
                    chars[i] ^= 38;
                    break;
                case 2:
                    chars[i] ^= 93;
                    break;
                case 3:
                    chars[i] ^= 20;
                    break;
                default:
                    chars[i] ^= 69;
            }
        }

        return new String(chars).intern();
    }
}
