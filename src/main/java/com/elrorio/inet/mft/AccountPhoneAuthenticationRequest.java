/*
 * Asks an AccountPhoneAuthenticationRequestHandler to authenticate the given account. Unlike most
 * requests here, accept passes on the handler's own boolean result rather than a fixed true.
 * onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountPhoneAuthenticationRequest implements Request<AccountPhoneAuthenticationRequestHandler> {

    private final Account account;

    public AccountPhoneAuthenticationRequest(Account account) {
        // The account is checked here, the only place it is set because the field is final, so
        // getAccount has no other source.
        Assert.notNull(account);

        this.account = account;
    }

    public boolean accept(AccountPhoneAuthenticationRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }

}
