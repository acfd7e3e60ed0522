/*
 * Holds an operand that, evaluated against a ReservableMap context, yields the name of a transfer
 * security mode, and takes part in statement visiting. parseSecurityMode evaluates the operand on
 * every call and maps the resulting text through AftpSecurityMode.modeFor, so callers see a single
 * exception type for a failed lookup.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.util.Parameters;

public class SecurityModeMessage extends VisitableNode<StatementVisitor> {

    /**
     * Required at construction and evaluated anew on each parseSecurityMode call, so the mode can
     * differ between contexts.
     */
    public final Operand resolver;
    
    public SecurityModeMessage(Operand resolver) {
        Parameters.assertNotNull(resolver);
        this.resolver = resolver;
    }
    
    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        // Double dispatch: the visitor overload taking SecurityModeMessage is chosen at compile
        // time from this call.
        visitor.visit(this);
    }

    public AftpSecurityMode parseSecurityMode(ReservableMap ctx) throws EvaluationException {
        String securityMode = this.resolver.evaluate(ctx);
        try {
            return AftpSecurityMode.modeFor(securityMode);
        } catch (Exception e) {
            throw new EvaluationException(e);
        }
    }
    
    @Override
    public String toString() {
        return prefix + resolver + '}';
    }

    private static final String prefix = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character in place with one of five constants picked by index modulo 5, then
        // interns the result.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= 'B';
                    break;
                case 1:
                    chars[i] ^= 'm';
                    break;
                case 2:
                    chars[i] ^= 20;
                    break;
                case 3:
                    chars[i] ^= 'm';
                    break;
                default:
                    chars[i] ^= 'w';
            }
        }
        return new String(chars).intern();
    }
}
