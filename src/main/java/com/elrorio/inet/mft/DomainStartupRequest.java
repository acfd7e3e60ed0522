/*
 * Asks an AutoStartHandler to start the given Domain. accept reports the request handled after the
 * call, and a request no handler takes throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainStartupRequest implements Request<AutoStartHandler> {

    private final Domain domain;

    public DomainStartupRequest(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }

    public boolean accept(AutoStartHandler handler, EventContext context) throws RequestException {
        handler.handleStartDomain(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
