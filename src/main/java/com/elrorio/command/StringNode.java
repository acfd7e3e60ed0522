/*
 * String node visited by TokenVisitor that evaluates its Operand against a ReservableMap and
 * returns the resulting text. toString writes a decoded prefix, the operand and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class StringNode extends VisitableNode<TokenVisitor> {

	public final Operand value;

	private static final String text = decode(toChars(""));

	public StringNode(Operand value) {
		// A null operand is refused here so that evaluate and toString need no checks.
		Parameters.assertNotNull(value);
		this.value = value;
	}

	@Override
	public void accept(TokenVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public String evaluate(ReservableMap map) throws EvaluationException {
		// This adds no processing beyond the Operand, and its EvaluationException propagates to
		// the caller.
		return value.evaluate(map);
	}

	@Override
	public String toString() {
		return text + value + '}';
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // The XOR runs on a fresh copy from toCharArray, leaving the literal intact.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // cs is the same array as chars, so it is decoded in place.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 33;
                    break;
            }
            cs[i] ^= key;
        }
        // Equal decoded constants share one interned instance.
        return new String(cs).intern();
    }
}
