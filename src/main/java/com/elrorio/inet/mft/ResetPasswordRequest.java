/*
 * Carries the account whose password is reset to its nested Handler, plus an id that stays null
 * until setId is called. accept always reports the request handled, and onNotHandled throws.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ResetPasswordRequest implements Request<ResetPasswordRequest.Handler> {

    private final Account account;
    /**
     * Not final, unlike the account, so it can be set after construction; getId returns null
     * before then.
     */
    private String id;

    public ResetPasswordRequest(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(ResetPasswordRequest request, EventContext context) throws Request.RequestException;
    }
}
