/*
 * Wraps a request that carries several names and logs them after a prefix. Both the name and the
 * prefix come from a two-entry strings table built when the class loads.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.ArrayTools;

public class AdHocTransferNamesRequest extends AdHocWebMessage<AdHocTransferNamesVisitor> {

    private final static String[] strings = { decode(prepare("")), decode(prepare("")) };

    public AdHocTransferNamesRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    protected void accept(AdHocTransferNamesVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    /**
     * Returns every value of the multi-valued parameter through getParameters.
     */
    public String[] getNames() {
        return requestContext.getParameters("");
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The names are rendered with ArrayTools.toString after prefix entry 1.
        return strings[1] + ArrayTools.toString(getNames());
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            // Flips the first char with 41 only when the input has fewer than two chars.
            cs[0] ^= 41;
        }
        return cs;
    }

    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            // Key cycle 94, 14, 36, 15, 41.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 94 : i % 5 == 1 ? 14 : i % 5 == 2 ? 36 : i % 5 == 3 ? 15 : 41));
        }
        return new String(cs).intern();
    }
}
