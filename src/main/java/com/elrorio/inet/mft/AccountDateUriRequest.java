/*
 * Carries an account, a date and a URI to an AccountDateUriRequestHandler, which receives the
 * whole request through accept. The three values are fixed at construction and read back through
 * getters, and an unhandled request raises RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.util.Date;

public class AccountDateUriRequest implements Request<AccountDateUriRequestHandler> {

    private final Account account;
    private final Date date;
    private final URI uri;

    public AccountDateUriRequest(
        Account account,
        Date date,
        URI uri) {

        // Each argument passes through Assert.notNull before its field is assigned.
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(date);
        this.date = date;
        Assert.notNull(uri);
        this.uri = uri;
    }

    @Override
    public boolean accept(AccountDateUriRequestHandler handler, EventContext context) throws Request.RequestException {
        // The handler's outcome is not consulted; accept reports true once handle returns without
        // throwing.
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }

    public Date getDate() {
        return date;
    }

    public URI getUri() {
        return uri;
    }
}
