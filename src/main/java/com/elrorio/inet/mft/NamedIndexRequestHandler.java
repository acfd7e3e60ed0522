/*
 * Receives a named-index request with its event context, returns a boolean, and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedIndexRequestHandler extends Request.RequestHandler {

    boolean handleNamedIndex(NamedIndexRequest request, EventContext context) throws Request.RequestException;
}
