/*
 * Wraps an info request that has no parameters of its own. Its single name is computed in a static
 * initializer through prepare and decode, and it passes itself to the info visitor.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AdHocTransferInfoRequest extends AdHocWebMessage<AdHocTransferInfoVisitor> {

    /**
     * Assigned once in the static block at the end of the class, which runs at class
     * initialization before any instance can call getName.
     */
    private final static String name;

    public AdHocTransferInfoRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    protected void accept(AdHocTransferInfoVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            // Flips the first char with 45 only when the input has fewer than two chars.
            cs[0] ^= 45;
        }
        return cs;
    }

    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            // Key cycle 17, 68, 96, 41, 45.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 17 : i % 5 == 1 ? 68 : i % 5 == 2 ? 96 : i % 5 == 3 ? 41 : 45));
        }
        return new String(cs).intern();
    }

    static {
        name = decode(prepare(""));
    }
}
