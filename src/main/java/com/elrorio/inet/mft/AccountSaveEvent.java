/*
 * Event that passes an account to the handlers visited by iterateHandlers, calling updateAccount
 * on each. fire runs them, then calls assertHandled, and returns the event for chaining. accept
 * casts each handler to AccountSaveEventHandler, so a handler of another type raises
 * ClassCastException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountSaveEvent extends AbstractEvent {

    private final Account account;

    public AccountSaveEvent(EventContext context, Account account) {
        super(context);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public AccountSaveEvent fire() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountSaveEventHandler) handler).updateAccount(this);
    }
}
