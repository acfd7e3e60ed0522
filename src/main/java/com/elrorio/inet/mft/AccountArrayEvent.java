/*
 * Carries an array of accounts back from event handlers to the code that fires it. A caller builds
 * it with a context and calls fire, which offers the event to each registered handler as a
 * ContactEventHandler through listAccounts. A handler answers by calling setAccounts, which stores
 * the array and marks the event handled. fire then checks that some handler did so before
 * returning the event.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class AccountArrayEvent extends AbstractEvent {

    /**
     * Public and unchecked; it stays null until a handler calls setAccounts.
     */
    public Account[] accounts;

    public AccountArrayEvent(EventContext context) {
        super(context);
    }

    /**
     * Rejects a null array and marks the event handled, so fire's check passes once any handler
     * answers.
     */
    public void setAccounts(Account[] accounts) {
        Assert.notNull(accounts);
        this.accounts = accounts;
        setHandled();
    }

    /**
     * Offers the event to handlers first, then checks the handled flag; returning this lets
     * callers read accounts straight off the call.
     */
    public AccountArrayEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Every handler reached here must implement ContactEventHandler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ContactEventHandler) handler).listAccounts(this);
    }

}
