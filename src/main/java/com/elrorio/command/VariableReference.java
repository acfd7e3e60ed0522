/*
 * Expression that looks up a name in the ReservableMap passed to evaluate and returns whatever
 * ReservableMap.take gives for it. toString writes the name in quotes between two decoded
 * constants and appends Expression's own string form.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class VariableReference extends Expression {

    public final String name;

    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

    public VariableReference(String name) {
        // A null name is refused so that every lookup uses a real key.
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public Object evaluate(ReservableMap map) throws EvaluationException {
        // The result, or any EvaluationException, comes entirely from ReservableMap.take; this
        // class adds no default or fallback.
        return map.take(name);
    }

    @Override
    public String toString() {
        // strings[1] precedes the name, a single quote closes it, and strings[0] comes before the
        // superclass text.
        return strings[1] + name + '\'' + strings[0] + super.toString();
    }

    // One-character constants get an extra XOR step before decoding
    private static char[] toChars(String data) {
        // A fresh array from toCharArray keeps the literal untouched during decoding.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // cs and chars are one array, so each XOR overwrites the element it reads.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 71;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning makes equal decoded constants share one pooled String.
        return new String(cs).intern();
    }
}
