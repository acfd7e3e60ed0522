/*
 * Carries a password, optionally paired with an account, through the registered handlers and lets
 * a handler reject it. The constructor used decides whether an account is present. dispatch walks
 * the handlers, and accept casts each one to NotificationHandler and passes it this event. A
 * handler that records a PasswordException through setException marks the event handled and makes
 * dispatch rethrow that exception once iteration returns.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountPasswordEvent extends AbstractEvent {

    private final Account account;
    private final char[] password;
    /**
     * Set only by the constructors; hasAccount reports this flag rather than testing account for
     * null.
     */
    private boolean accountSupplied;
    private PasswordException exception;

    public AccountPasswordEvent(EventContext c, char[] password) {
        super(c);
        Assert.notNull(password);
        this.password = password;
        account = null;
        accountSupplied = false;
    }

    public AccountPasswordEvent(EventContext c, Account account, char[] password) {
        super(c);
        Assert.notNull(account);
        this.account = account;
        accountSupplied = true;
        Assert.notNull(password);
        this.password = password;
    }

    public Account getAccount() {
        return account;
    }

    public boolean hasAccount() {
        return accountSupplied;
    }

    public char[] getPassword() {
        return password;
    }

    /**
     * Stores the rejection for dispatch to throw and marks the event handled; a second call
     * overwrites the first exception, so only the last one is thrown.
     */
    public void setException(PasswordException e) {
        Assert.notNull(e);
        this.exception = e;
        setHandled();
    }

    /**
     * The exception is thrown only after iterateHandlers returns, so it surfaces to the caller of
     * dispatch and not inside a handler.
     */
    public void dispatch() throws PasswordException {
        iterateHandlers();
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Every handler reached here must be a NotificationHandler, or the cast fails with
     * ClassCastException.
     */
    protected void accept(EventHandler h) {
        ((NotificationHandler)h).handle(this);
    }

}
