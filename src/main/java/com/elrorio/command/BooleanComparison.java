/*
 * Boolean node that holds an AnyNode operand, is handled by a NodeHandler, and returns the
 * operand's boolean result when evaluated. toString frames the operand between a decoded prefix
 * and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class BooleanComparison extends VisitableNode<NodeHandler> {

	public final AnyNode operand;

	private static final String text = decode(toChars(""));

	public BooleanComparison(AnyNode operand) {
		// Rejecting null here lets evaluate and toString dereference operand without a check.
		Parameters.assertNotNull(operand);
		this.operand = operand;
	}

	@Override
	public void accept(NodeHandler visitor) throws Exception {
		visitor.handle(this);
	}

	public boolean evaluate(ReservableMap map) throws EvaluationException {
		// This passes the same ReservableMap straight to the operand, and any EvaluationException
		// from it is not caught.
		return operand.evaluate(map);
	}

	@Override
	public String toString() {
		return text + operand + '}';
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // The array from toCharArray is a new copy, so decoding mutates only that copy.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // cs and chars are the same array, and each XOR writes back into it.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 65;
                    break;
            }
            cs[i] ^= key;
        }
        // intern returns the pooled instance, so identical constants resolve to one object.
        return new String(cs).intern();
    }
}
