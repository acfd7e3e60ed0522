/*
 * Carries a list of account infos through the request framework: accept hands the request to an
 * AccountInfosRequestHandler's listAccountInfos and always returns true, and if no handler takes
 * the request, onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class AccountInfosRequest implements Request<AccountInfosRequestHandler> {

    public List<AccountInfo> accountInfos;

    public void setAccountInfos(List<AccountInfo> accountInfos) {
        this.accountInfos = accountInfos;
    }


    public boolean accept(AccountInfosRequestHandler handler, EventContext context) throws RequestException {
        handler.listAccountInfos(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
