/*
 * Handler with two callbacks, one for SetDescriptionRequest and one for DomainStartupRequest, each
 * given the request with its event context and allowed to throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AutoStartHandler extends Request.RequestHandler {

    void handleSetDescription(SetDescriptionRequest request, EventContext context) throws Request.RequestException;

    void handleStartDomain(DomainStartupRequest request, EventContext context) throws Request.RequestException;
}
