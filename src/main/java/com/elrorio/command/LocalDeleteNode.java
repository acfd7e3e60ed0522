/*
 * Statement node for command kind 39, holding one path operand and visited through a
 * PathNodeVisitor. evaluate resolves the path against the script variables. toString writes a
 * label derived once at class load, then the operand, then a closing brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;

public class LocalDeleteNode extends VisitableNode<PathNodeVisitor> {
    public final Operand path;
    /**
     * Shared by every instance and assigned only in the static block below.
     */
    private static final String label;

    public LocalDeleteNode(final Operand path) {
        super();
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public void accept(final PathNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(final ReservableMap context) throws EvaluationException {
        return this.path.evaluate(context);
    }

    @Override
    public String toString() {
        return LocalDeleteNode.label + this.path + '}';
    }

    static {
        // Runs once when the class loads; unmaskChars adjusts the array before unmask XORs every
        // character.
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // Arrays of two or more characters are returned unchanged; a shorter one has its first
        // character XORed with 's', the key unmask uses at index 4.
        if (chars.length < 2) {
            chars[0] ^= 's';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\u0011';
                    break;
                case 1:
                    c = '#';
                    break;
                case 2:
                    c = '=';
                    break;
                case 3:
                    c = '|';
                    break;
                default:
                    c = 's';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
