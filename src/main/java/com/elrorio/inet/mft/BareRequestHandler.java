/*
 * Handler whose single callback, deleteState, receives a BareRequest with its context and may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface BareRequestHandler extends Request.RequestHandler {

    void deleteState(BareRequest request, EventContext context) throws Request.RequestException;
}
