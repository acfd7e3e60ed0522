/*
 * Collects account templates from an AccountTemplatesRequestHandler: the request starts with no
 * templates, and the handler supplies them through setAccountTemplates, which passes them to
 * Assert.notNull first.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplatesRequest implements Request<AccountTemplatesRequestHandler> {

    /**
     * Stays null until setAccountTemplates is called.
     */
    private AccountTemplate[] accountTemplates;

    @Override
    public boolean accept(AccountTemplatesRequestHandler handler, EventContext context) throws RequestException {
        // Returns true whatever the handler did.
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public AccountTemplate[] getAccountTemplates() {
        return accountTemplates;
    }

    public void setAccountTemplates(AccountTemplate[] accountTemplates) {
        Assert.notNull(accountTemplates);
        this.accountTemplates = accountTemplates;
    }
}
