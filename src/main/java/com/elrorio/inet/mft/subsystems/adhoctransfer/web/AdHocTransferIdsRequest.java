/*
 * Wraps a request that carries several ids and an optional numeric limit, and passes itself to the
 * ids visitor. It reads parameter names and the log format from a three-entry strings table built
 * when the class loads. An unparsable limit is reported as null instead of raising an error.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.ArrayTools;

public class AdHocTransferIdsRequest extends AdHocWebMessage<AdHocTransferIdsVisitor> {

    /**
     * Entry 0 is the name, 1 the limit parameter, and 2 the log format.
     */
    private final static String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")) };

    public AdHocTransferIdsRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    protected void accept(AdHocTransferIdsVisitor visitable) {
        visitable.visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    public String[] getIds() {
        return requestContext.getParameters("");
    }

    /**
     * Any exception while parsing returns null, so a missing or non-numeric limit means no limit
     * value. For example 10 gives 10L.
     */
    public Long getLimit() {
        try {
            return Long.parseLong(requestContext.getParameter(strings[1], ""));
        }
        catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The ids are rendered with ArrayTools.toString, and a null limit is passed to format as
        // it is.
        return String.format(strings[2], ArrayTools.toString(getIds()), getLimit());
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            // Flips the first char with 15 only when the input has fewer than two chars.
            cs[0] ^= 15;
        }
        return cs;
    }

    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            // Key cycle 34, 23, 96, 52, 15.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 34 : i % 5 == 1 ? 23 : i % 5 == 2 ? 96 : i % 5 == 3 ? 52 : 15));
        }
        return new String(cs).intern();
    }
}
