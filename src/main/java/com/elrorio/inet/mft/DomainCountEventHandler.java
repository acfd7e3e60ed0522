/*
 * Receives each DomainCountEvent; DomainCountEvent.accept casts its handler to this type before
 * the call.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainCountEventHandler extends Request.RequestHandler {

    void handleDomainCountRequest(DomainCountEvent request, EventContext context) throws Request.RequestException;
}
