/*
 * Wraps an IntegerParser and, when evaluated against a ReservableMap, turns its integer result
 * into a BitRate through BitRate.kbitps. ScriptNodeVisitor does the visiting, and toString writes
 * a decoded prefix, the wrapped expression and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;

public class BitRateExpression extends VisitableNode<ScriptNodeVisitor> {

	public final IntegerParser value;

	private static final String text = decode(toChars(""));

	public BitRateExpression(IntegerParser value) {
		// Null is rejected up front, so evaluate and toString can use value without further
		// checks.
		Parameters.assertNotNull(value);
		this.value = value;
	}

	@Override
	public void accept(ScriptNodeVisitor visitor) throws Exception{
		visitor.visit(this);
	}

	public BitRate evaluate(ReservableMap map) throws EvaluationException {
		// A non-numeric operand makes IntegerParser throw EvaluationException, and that exception
		// propagates from here unchanged.
		return BitRate.kbitps(value.evaluate(map));
	}

	@Override
	public String toString() {
		return text + value + '}';
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // toCharArray yields a fresh array, so the XOR steps here and in decode never alter the
        // source literal.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // cs aliases chars instead of copying it, so the loop rewrites that array in place.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 64;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning makes equal decoded constants share one pooled String instance.
        return new String(cs).intern();
    }
}
