/*
 * Request that carries a domain name and a name to a SessionEventHandler. It holds no result
 * field, so the handler acts on it rather than answering.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SessionEvent implements Request<SessionEventHandler> {

    private final String domainName;
    private final String name;

    public SessionEvent(String domainName, String name) {
        this.domainName = domainName;
        this.name = name;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getName() {
        return name;
    }

    public boolean accept(SessionEventHandler handler, EventContext context) throws RequestException {
        // The handler call returns nothing and accept reports true after it, so reaching any
        // handler counts as handled.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
