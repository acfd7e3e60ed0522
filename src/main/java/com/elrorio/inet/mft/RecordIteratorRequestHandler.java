/*
 * Callback that RecordIteratorRequest.accept invokes through readState with the request and event
 * context; it may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RecordIteratorRequestHandler extends Request.RequestHandler {

    void readState(RecordIteratorRequest request, EventContext context) throws Request.RequestException;

}
