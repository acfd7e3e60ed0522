/*
 * Expression that joins a collection of sub-expressions into one Operand, evaluates that Operand
 * to text, and parses the text as a base-ten Integer. Any parse problem becomes an
 * EvaluationException, so callers such as IntegerNode and BitRateExpression only have to handle
 * that one checked type.
 */
package com.elrorio.command;

import java.util.Collection;

public class IntegerParser extends Expression {

	private final Operand operands;

	private static final String text = decode(toChars(""));

	public IntegerParser(Collection<Expression> expressions) {
		// The Operand is built once here and reused on each evaluate call.
		operands = new Operand(expressions);
	}

	@Override
	public Integer evaluate(ReservableMap map) throws EvaluationException {
		String value = operands.evaluate(map);
		try {
			// For example, "42" gives 42, while "4.2", "abc" or "3000000000" (above
			// Integer.MAX_VALUE) throw NumberFormatException.
			return new Integer(value);
		} catch (Exception e) {
			// Every failure is mapped to the same fixed message, and the caught exception is not
			// attached as a cause.
			throw new EvaluationException(text);
		}
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // toCharArray returns a copy, so the in-place XOR leaves the source literal unchanged.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 121;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning shares one instance among equal decoded constants.
        return new String(cs).intern();
    }
}
