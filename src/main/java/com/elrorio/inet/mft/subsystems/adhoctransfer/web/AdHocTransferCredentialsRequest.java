/*
 * Wraps a request that carries a username and password, and exposes the password both as a String
 * and as a char array. It passes itself to the matching visitor through accept. Its parameter
 * names and log prefix come from a five-entry strings table that is built when the class loads.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AdHocTransferCredentialsRequest extends AdHocWebMessage<AdHocTransferCredentialsVisitor> {

    /**
     * Entry 0 is the name, 1 the username parameter, 2 the log prefix, and 3 and 4 the password
     * parameters read as a String and as chars.
     */
    private final static String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };

    public AdHocTransferCredentialsRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    protected void accept(AdHocTransferCredentialsVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    /**
     * Reads entry 3, while getPasswordChars reads entry 4.
     */
    public String getPassword() {
        return requestContext.getParameter(strings[3]);
    }

    public String getUsername() {
        return requestContext.getParameter(strings[1]);
    }

    /**
     * Passes an empty default to getParameter before calling toCharArray.
     */
    public char[] getPasswordChars() {
        return requestContext.getParameter(strings[4], "").toCharArray();
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The password text itself is appended after entry 2, and a null becomes the text null.
        return strings[2] + getPassword();
    }

    /**
     * Flips the first char with 77 only when the input has fewer than two chars.
     */
    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 77;
        }
        return cs;
    }

    /**
     * Uses the key cycle 125, 81, 125, 29, 77 on index modulo 5.
     */
    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 125 : i % 5 == 1 ? 81 : i % 5 == 2 ? 125 : i % 5 == 3 ? 29 : 77));
        }
        return new String(cs).intern();
    }
}
