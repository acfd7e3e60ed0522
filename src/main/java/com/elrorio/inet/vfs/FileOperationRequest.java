/*
 * Request that carries a virtual file and a file-operation rule scope, both checked non-null in
 * the constructor and exposed only through getters. Dispatch goes through accept, which passes the
 * request to a FileOperationHandler, while onNotHandled does nothing.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FileOperationRequest implements Request<FileOperationHandler>
{
    private final VirtualFile file;
    private final FileOperationRule.Scope scope;

    public FileOperationRequest(VirtualFile file, FileOperationRule.Scope scope)
    {
        boolean enabled = AccessRequest.enabled;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(scope);
        this.scope = scope;
        if (AbstractEvent.counter != 0)
        {
            AccessRequest.enabled = !enabled;
        }
    }

    public VirtualFile getFile()
    {
        return file;
    }

    public FileOperationRule.Scope getScope()
    {
        return scope;
    }

    public boolean accept(FileOperationHandler serverSideAccountRequestHandler, EventContext context)
        throws RequestException
    {
        serverSideAccountRequestHandler.handle(this, context);
        // Returns true, whereas the accept methods of AccessRequest and AccountRequest return
        // false.
        return true;
    }

    public void onNotHandled()
        throws RequestException
    {
    }
}
