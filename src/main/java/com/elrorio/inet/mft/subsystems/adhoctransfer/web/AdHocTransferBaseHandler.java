package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;

/**
 * Base of the web handlers of ad-hoc transfers: they work through the ad-hoc transfer manager and show the pages
 * through a view helper for the signed-in account.
 */
public abstract class AdHocTransferBaseHandler extends AccountMessageHandler {

    protected final com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler manager;

    protected AdHocTransferBaseHandler(com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler manager) {
        Assert.notNull(manager);
        this.manager = manager;
    }

    protected ViewHelper createViewHelper(AdHocWebMessage request) {
        OperationContext operationContext = getOperationContext(request.getSession());
        return new ViewHelper(request.getRequestContext(), operationContext != null ? operationContext.account : null);
    }
}
