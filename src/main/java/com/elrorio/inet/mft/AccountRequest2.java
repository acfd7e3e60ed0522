/*
 * Carries one account plus an enabled flag to an AccountRequestHandler2; accept passes the request
 * to the handler and returns true once it returns, and onNotHandled throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountRequest2 implements Request<AccountRequestHandler2> {

    private final Account account;
    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;

    public AccountRequest2(Account account) {
        // The account is checked with Assert.notNull before it is stored.
        Assert.notNull(account);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean accept(AccountRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        // Returns true whatever the handler did, since handle returns nothing.
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
