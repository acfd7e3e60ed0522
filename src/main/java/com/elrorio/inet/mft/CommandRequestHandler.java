/*
 * Callback through which a TimestampedNameRequest arrives with its event context; handling may
 * fail with a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface CommandRequestHandler extends Request.RequestHandler {

    void handle(final TimestampedNameRequest request, final EventContext ctx) throws Request.RequestException;

}
