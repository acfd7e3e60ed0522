/*
 * Two-branch node visited by LiteralVisitor, which holds a required condition Operand and an
 * optional alternative Operand. Callers check hasAlternative before calling evaluateElse, while
 * evaluateThen always evaluates the condition operand to a String. toString joins two decoded
 * constants around both operands.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class ConditionalExpression extends VisitableNode<LiteralVisitor> {

	public final Operand condition;

	public final Operand alternative;

	/**
	 * Index 1 is written before the condition and index 0 between the condition and the
	 * alternative.
	 */
	private static final String strings[] = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

	public ConditionalExpression(Operand condition, Operand alternative) {
		Parameters.assertNotNull(condition);
		this.condition = condition;
		// In the two-argument form, both operands must be non-null, so a present alternative is
		// never null.
		Parameters.assertNotNull(alternative);
		this.alternative = alternative;
	}

	public ConditionalExpression(Operand condition) {
		Parameters.assertNotNull(condition);
		this.condition = condition;
		// The one-argument form leaves alternative null, which is the state that hasAlternative
		// reports as false.
		this.alternative = null;
	}

	@Override
	public void accept(LiteralVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public boolean hasAlternative() {
		return alternative != null;
	}

	public String evaluateThen(ReservableMap map) throws EvaluationException {
		return condition.evaluate(map);
	}

	public String evaluateElse(ReservableMap map) throws EvaluationException {
		// This dereferences alternative directly, so the precondition is that hasAlternative() is
		// true; otherwise a NullPointerException is thrown.
		return alternative.evaluate(map);
	}

	@Override
	public String toString() {
		return strings[1] + condition + strings[0] + alternative + '}';
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // toCharArray returns a new array, so the XOR steps never affect the literal itself.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x3d;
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
                    key = 7;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 61;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(cs).intern();
    }
}
