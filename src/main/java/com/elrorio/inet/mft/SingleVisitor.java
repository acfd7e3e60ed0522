package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Must be implemented by objects that wish to receive
 * {@code RangeVisitor} requests.
 *
 * @see RangeVisitor
 */
public interface SingleVisitor extends Request.RequestHandler {
    /**
         * Handles a {@code RangeVisitor} request.
         * @param visitor The {@code RangeVisitor} request that has occurred.
         * @param context the context
         * @return {@code true} if the request was handled; otherwise, {@code false}
         * @throws Request.RequestException if the request could not be handled
         */
    boolean visit(RangeVisitor visitor, EventContext context) throws Request.RequestException;
}
