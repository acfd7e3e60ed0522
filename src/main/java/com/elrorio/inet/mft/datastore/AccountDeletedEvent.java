/*
 * Reports a deleted account to handlers, which receive it through the cast in accept. The account
 * is not null-checked, so getLogin requires that a non-null account was passed in.
 */
package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountDeletedEvent extends AbstractDomainEvent {

    private final Account account;

    public AccountDeletedEvent(EventContext context, Account account) {
        super(context);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getLogin() {
        return account.getLogin();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(AccountDeletedEvent event);
    }
}
