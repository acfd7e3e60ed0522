/*
 * Wraps a web request so a handler can read its body and describe it for logging, and passes
 * itself to an AdHocTransferBaseVisitor through accept or to a TransferResponseVisitor through
 * handleNotice. Its name and parameter prefix come from a strings table that prepare and decode
 * build when the class loads.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AdHocTransferBaseRequest extends AdHocWebMessage<AdHocTransferBaseVisitor> {

    /**
     * Built once at class load; entry 0 is returned by getName and entry 1 prefixes the body in
     * getParametersString.
     */
    private final static String[] strings = { decode(prepare("")), decode(prepare("")) };

    /**
     * Shared static switch read by AdHocTransferDetailsRequest, AdHocTransferFileListener and
     * TransferObjectIdsPredicate, each of which changes its path when it is true.
     */
    public static boolean flag;

    public AdHocTransferBaseRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    /**
     * Double dispatch: the visitor's overload for this exact type runs.
     */
    @Override
    protected void accept(AdHocTransferBaseVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    public String getBody() {
        return requestContext.getParameter("");
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Concatenation turns a null body into the text null.
        return strings[1] + getBody();
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 67;
        }
        return cs;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, e.g. index 7 gives 7 % 5 =
     * 2 and key 1; the result is interned.
     */
    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 44 : i % 5 == 1 ? 81 : i % 5 == 2 ? 1 : i % 5 == 3 ? 117 : 67));
        }
        return new String(cs).intern();
    }
}
