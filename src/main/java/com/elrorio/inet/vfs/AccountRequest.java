package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Account request for a file.
 */
public class AccountRequest implements Request<AccountRequestHandler>
{
    private final Account account;
    private final VirtualFile file;

    /**
     * Creates a new <Code>AccountRequest</Code> instance.
     *
     * @param account The account.
     * @param file    The file.
     */
    public AccountRequest(Account account, VirtualFile file)
    {
        boolean enabled = AccessRequest.enabled;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        if (enabled)
        {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    /**
     * Dispatches given handler on this object.
     *
     * @param handler The handler to invoke
     * @param context a request's context
     * @return always <Code>false</Code>
     * @throws com.elrorio.util.event.Request.RequestException
     *          Exception related to given request.
     */
    public boolean accept(AccountRequestHandler handler, EventContext context)
            throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled()
            throws RequestException {
    }

    /**
     * @return Gets account.
     */
    public Account getAccount()
    {
        return account;
    }

    /**
     * @return Gets file.
     */
    public VirtualFile getFile()
    {
        return file;
    }
}
