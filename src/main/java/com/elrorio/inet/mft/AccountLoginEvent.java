/*
 * Announces a login of an account, with the password given, as a request that each
 * AccountLoginEvent.Handler receives through handle. accept always returns false and onNotHandled
 * does nothing. Unlike the request classes beside it, this one never throws
 * RequestNotHandledException itself.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountLoginEvent implements Request<AccountLoginEvent.Handler> {

    private final Account account;
    private final String password;

    public AccountLoginEvent(Account account, String password) {
        this.account = account;
        this.password = password;
    }

    public Account getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }

    public interface Handler extends Request.RequestHandler {

        void handle(AccountLoginEvent request, EventContext context) throws Request.RequestException;
    }
}
