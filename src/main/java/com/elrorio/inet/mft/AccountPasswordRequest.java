/*
 * Carries an account and a password to a ValidationRequestHandler, and accept returns that
 * handler's own result, so the handler decides whether the request counts as handled; onNotHandled
 * does nothing.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountPasswordRequest implements Request<ValidationRequestHandler> {

    private final Account account;
    private final String password;

    public AccountPasswordRequest(final Account account, final String password) {
        this.account = account;

        // Only the password is checked; a null account is stored as given.
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public boolean accept(final ValidationRequestHandler handler, final EventContext eventContext)
            throws RequestException {
        return handler.handle(this, eventContext);
    }

    @Override
    public void onNotHandled() throws RequestException {}

    public Account getAccount() {
        return account;
    }

    /**
     * Builds a new char array on each call from the stored String, so changing the returned array
     * does not affect the request.
     */
    public char[] getPassword() {
        return password.toCharArray();
    }
}
