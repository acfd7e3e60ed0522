/*
 * Statement node for the parser's LCD command kind, holding one operand and visited through a
 * HostNodeVisitor. evaluate resolves the operand against the variables. toString writes a label
 * derived once at class load, then the operand, then a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class LocalCdNode extends VisitableNode<HostNodeVisitor> {
    public final Operand host;
    /**
     * Shared by every instance; it is assigned once, in the static block.
     */
    private static final String label;

    public LocalCdNode(final Operand host) {
        super();
        Parameters.assertNotNull(host);
        this.host = host;
    }

    @Override
    public void accept(final HostNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.host.evaluate(context);
    }

    @Override
    public String toString() {
        return LocalCdNode.label + this.host + '}';
    }

    static {
        // Runs once when the class loads; unmaskChars adjusts the array first, then unmask XORs
        // every character.
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // Arrays of two or more characters pass through unchanged; a shorter one has its first
        // character XORed with '9', the same key unmask uses at index 4.
        if (chars.length < 2) {
            chars[0] ^= '9';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        // Each character's key depends on its index modulo 5, so indices 0 and 5 share 'Q'. The
        // result is interned, so equal labels share one String.
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 'Q';
                    break;
                case 1:
                    c = '\b';
                    break;
                case 2:
                    c = '$';
                    break;
                case 3:
                    c = 'U';
                    break;
                default:
                    c = '9';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
