/*
 * Holds an operand naming a transfer protocol, dispatches itself to a ClauseVisitor and turns the
 * operand's value into a Protocol via Protocol.protocolFor. toString joins a label built once at
 * class load, the operand's text and a closing brace.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.util.Parameters;

public class ProtocolNode extends VisitableNode<ClauseVisitor> {
    public final Operand protocol;
    private static final String label;

    public ProtocolNode(final Operand protocol) {
        super();
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
    }

    @Override
    public void accept(final ClauseVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public Protocol resolveProtocol(final ReservableMap context) throws EvaluationException {
        // This is evaluated outside the try, so an EvaluationException from the operand passes
        // through unwrapped.
        final String name = this.protocol.evaluate(context);
        try {
            return Protocol.protocolFor(name);
        }
        catch (Exception e) {
            // Any failure of the lookup, checked or unchecked, is rewrapped so the method throws
            // only EvaluationException.
            throw new EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return ProtocolNode.label + this.protocol + '}';
    }

    static {
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-char array is XORed here with the fifth key, then XORed again with the first key
        // in unmask.
        if (chars.length < 2) {
            chars[0] ^= 'Z';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\u0017';
                    break;
                case 1:
                    c = 'k';
                    break;
                case 2:
                    c = 'w';
                    break;
                case 3:
                    c = 'k';
                    break;
                default:
                    c = 'Z';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
