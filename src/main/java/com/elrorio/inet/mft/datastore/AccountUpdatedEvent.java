/*
 * Reports an account change with both the new and the previous account. accountsPathsChanged
 * treats a missing previous account as a change. Otherwise it compares the virtual file descriptor
 * arrays element by element.
 */
package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

public class AccountUpdatedEvent extends AbstractDomainEvent {

    private final Account account;
    private final Account oldAccount;

    public AccountUpdatedEvent(EventContext context, Account account, Account oldAccount) {
        super(context);
        this.account = account;
        this.oldAccount = oldAccount;
    }

    public Account getAccount() {
        return account;
    }

    public Account getOldAccount() {
        return oldAccount;
    }

    public String getLogin() {
        return account.getLogin();
    }

    public boolean accountsPathsChanged() {
        // Arrays.equals compares in order, so the same descriptors in a different order count as
        // changed. getLogin and this method need a non-null new account.
        return oldAccount == null || !Arrays.equals(oldAccount.getVirtualFileDescriptors(), account.getVirtualFileDescriptors());
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(AccountUpdatedEvent event);
    }
}
