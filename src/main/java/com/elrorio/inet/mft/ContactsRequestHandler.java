/*
 * Callback that ContactsRequest.accept invokes with the request itself and the event context, and
 * that may fail with a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContactsRequestHandler extends Request.RequestHandler {

    void handle(ContactsRequest request, EventContext context) throws Request.RequestException;

}
