/*
 * Callback receiving a KeystoreRequest and its context, declaring no checked exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeystoreRequestHandler extends Request.RequestHandler {
    public void handle(KeystoreRequest request, EventContext context);
}
