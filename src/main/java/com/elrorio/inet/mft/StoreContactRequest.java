/*
 * Request that carries a Contact to store for a named domain to handlers of its nested Handler
 * type.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StoreContactRequest implements Request<StoreContactRequest.Handler> {

    private final String domainName;
    private final Contact contact;

    /**
     * Neither value is checked for null here, unlike requests that use Assert.notNull, so handlers
     * can receive null fields.
     */
    public StoreContactRequest(String domainName, Contact contact) {
        this.domainName = domainName;
        this.contact = contact;
    }

    public String getDomainName() {
        return domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        // Returns true after the void handler call, so any handler that returns normally has
        // handled it.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Handler contract nested in the request, so each request type has its own matching handler
     * type.
     */
    public interface Handler extends Request.RequestHandler {

        void handle(StoreContactRequest request, EventContext context) throws Request.RequestException;
    }
}
