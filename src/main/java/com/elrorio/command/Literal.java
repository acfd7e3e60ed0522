/*
 * Constant expression that returns its fixed value whatever ReservableMap is passed. toString
 * writes two decoded constants around the value and then appends Expression's own string form.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class Literal extends Expression {

	/**
	 * The field is typed Object, but the only constructor stores a String, so evaluate always
	 * yields a String here.
	 */
	public final Object value;

	private static final String strings[] = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

	public Literal(String value) {
		Parameters.assertNotNull(value);
		this.value = value;
	}

	@Override
	public Object evaluate(ReservableMap map) {
		// The map is ignored, so a literal cannot throw EvaluationException despite being part of
		// the expression tree.
		return value;
	}

	@Override
	public String toString()
	{
		// strings[1] comes before the value and strings[0] after it, followed by the superclass
		// text.
		return strings[1] + value + strings[0] + super.toString();
	}

	// One-character constants get an extra XOR step before decoding
	private static char[] toChars(String data) {
        // Decoding works on this fresh array, never on the literal's own storage.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x78;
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
                    key = 86;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning makes equal decoded strings share one object.
        return new String(cs).intern();
    }
}
