/*
 * Request naming a domain to stop, delivered to an AccountEventHandler; its accept declares no
 * checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StopDomainRequest implements Request<AccountEventHandler> {

    private final String domainName;

    public StopDomainRequest(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public boolean accept(AccountEventHandler handler, EventContext context) {
        handler.handle(this, context);
        // Returns false so no handler claims it, and the empty onNotHandled keeps that from
        // becoming an error.
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }
}
