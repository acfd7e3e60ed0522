/*
 * Handler called with a ContactRequest and its context; it returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContactRequestHandler extends Request.RequestHandler {

    void handle(ContactRequest request, EventContext context) throws Request.RequestException;
}
