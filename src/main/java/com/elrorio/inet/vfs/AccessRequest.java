package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * User access request.
 */
public class AccessRequest implements Request<AccessRequestHandler>
{
    private final Account account;
    private final VirtualFile file;

    /**
     * Creates a new <Code>AccessRequest</Code> instance.
     *
     * @param account The account.
     * @param file    The file.
     */
    public AccessRequest(Account account, VirtualFile file)
    {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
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
    public boolean accept(AccessRequestHandler handler, EventContext context)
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

    public static boolean enabled;
}
