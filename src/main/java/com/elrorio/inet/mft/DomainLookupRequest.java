/*
 * Looks up a domain by name. The caller builds the request with the name, a
 * DomainLookupRequestHandler stores the match with setDomain, and the caller reads it back with
 * getDomain.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainLookupRequest implements Request<DomainLookupRequestHandler> {

    private final String name;
    /**
     * Stays null until a handler calls setDomain, so a caller must allow for null if nothing
     * matched.
     */
    private Domain domain;

    public DomainLookupRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public boolean accept(DomainLookupRequestHandler handler, EventContext context) throws RequestException {
        handler.handleGetDomain(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
