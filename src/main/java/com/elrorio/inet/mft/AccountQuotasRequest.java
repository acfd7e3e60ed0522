package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import java.util.Map;

public class AccountQuotasRequest implements Request<Request.RequestHandler> {

    private final EventContext domain;
    private Map properties;

    public AccountQuotasRequest(EventContext domain) {
        this.domain = domain;
    }

    public EventContext getDomain() {
        return domain;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((AccountQuotasRequestHandler) handler).handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
