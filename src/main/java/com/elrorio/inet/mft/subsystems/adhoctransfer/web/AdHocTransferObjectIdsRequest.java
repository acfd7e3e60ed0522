/*
 * Extends the base request with a list of object ids and formats the body and ids for logging.
 * accept casts its EventHandler to AdHocTransferObjectIdsVisitor.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class AdHocTransferObjectIdsRequest extends AdHocTransferBaseRequest {

    /**
     * Entry 0 is the ids parameter, 1 the log format, and 2 the name.
     */
    private final static String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")) };

    public AdHocTransferObjectIdsRequest(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    /**
     * A handler of any other type causes a ClassCastException.
     */
    @Override
    protected void accept(EventHandler visitable) {
        ((AdHocTransferObjectIdsVisitor)visitable).visit(this);
    }

    @Override
    protected void handleNotice(TransferResponseVisitor visitable) {
        visitable.visit(this);
    }

    public String[] getObjectIds() {
        return requestContext.getParameters(strings[0]);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // Entry 1 is the format string, filled with the inherited body and the rendered object
        // ids.
        return String.format(strings[1], getBody(), ArrayTools.toString(getObjectIds()));
    }

    private static char[] prepare(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            // Flips the first char with 9 only when the input has fewer than two chars.
            cs[0] ^= 9;
        }
        return cs;
    }

    private static String decode(char[] cs0) {
        char[] cs = cs0;
        for (int i = 0, cs1_length = cs.length; i < cs1_length; ++i) {
            // Key cycle 12, 11, 108, 41, 9.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 12 : i % 5 == 1 ? 11 : i % 5 == 2 ? 108 : i % 5 == 3 ? 41 : 9));
        }
        return new String(cs).intern();
    }
}
