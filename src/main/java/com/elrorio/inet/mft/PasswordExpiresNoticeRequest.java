package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordExpiresNoticeRequest implements Request<PasswordExpiresNoticeRequest.Handler> {

    private final Account account;

    public PasswordExpiresNoticeRequest(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(PasswordExpiresNoticeRequest request, EventContext context) throws Request.RequestException;
    }
}
