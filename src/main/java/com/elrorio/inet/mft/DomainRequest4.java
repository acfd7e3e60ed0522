/*
 * Hands one Domain to each CertificateRequestHandler the dispatcher offers it to. accept returns
 * false, so no handler marks the request taken. The empty onNotHandled then lets the dispatch end
 * without an error.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest4 implements Request<CertificateRequestHandler> {

    private final Domain domain;

    public DomainRequest4(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }

    public boolean accept(CertificateRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }
}
