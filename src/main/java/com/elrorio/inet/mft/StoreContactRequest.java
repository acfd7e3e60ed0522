package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StoreContactRequest implements Request<StoreContactRequest.Handler> {

    private final EventContext domain;
    private final Contact contact;

    public StoreContactRequest(EventContext domain, Contact contact) {
        this.domain = domain;
        this.contact = contact;
    }

    public EventContext getDomain() {
        return domain;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(StoreContactRequest request, EventContext context) throws Request.RequestException;
    }
}
