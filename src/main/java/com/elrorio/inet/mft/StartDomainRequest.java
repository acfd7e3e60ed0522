/*
 * Request that passes a Domain to handlers of its nested Handler type, with the handler contract
 * declared inside the class.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StartDomainRequest implements Request<StartDomainRequest.Handler> {

    private final Domain domain;

    public StartDomainRequest(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        // Returning false after each handler means no single handler claims the request.
        // onNotHandled does nothing, so that outcome raises no error.
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }

    /**
     * Handlers return nothing, so any failure reaches the caller as a RequestException.
     */
    public interface Handler extends Request.RequestHandler {

        void handle(StartDomainRequest request, EventContext context) throws Request.RequestException;
    }
}
