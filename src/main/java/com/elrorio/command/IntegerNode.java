/*
 * Integer node visited by IntegerVisitor that delegates evaluation to an IntegerParser and returns
 * its result as an int. toString frames the parser between a decoded prefix and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class IntegerNode extends VisitableNode<IntegerVisitor> {

    public final IntegerParser value;

    private static final String text = decode(toChars(""));

    public IntegerNode(IntegerParser value) {
        // Null is refused here so that evaluate and toString can use value freely.
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(IntegerVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public int evaluate(ReservableMap map) throws EvaluationException {
        // The Integer returned by the parser is auto-unboxed to int, and a parse failure arrives
        // as EvaluationException.
        return value.evaluate(map);
    }

    @Override
    public String toString() {
        return text + value + '}';
    }

    // One-character constants get an extra XOR step before decoding
    private static char[] toChars(String data) {
        // Because toCharArray copies, the XOR steps below never change the literal argument.
        char[] chars = data.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a key cycling every five characters
    private static String decode(final char[] chars) {
        int len = chars.length;
        // The loop XORs cs, which is the very array produced by toChars.
        char[] cs = chars;

        for (int i = 0; len > i; i += 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 3;
                    break;
            }
            cs[i] ^= key;
        }
        // Interning lets equal constants share one pooled String.
        return new String(cs).intern();
    }
}
