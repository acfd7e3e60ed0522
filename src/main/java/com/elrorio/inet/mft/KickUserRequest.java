package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KickUserRequest implements Request<KickUserRequest.Handler> {

    private final String domainName;
    private final String accountName;

    public KickUserRequest(String domainName, String accountName) {
        this.domainName = domainName;
        this.accountName = accountName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }

    public interface Handler extends Request.RequestHandler {

        void handle(KickUserRequest request, EventContext context) throws Request.RequestException;
    }
}
