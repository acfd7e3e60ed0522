/*
 * Callback that AccountInfosRequest.accept calls with the request and its event context; it may
 * throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountInfosRequestHandler extends Request.RequestHandler {

    void listAccountInfos(AccountInfosRequest request, EventContext context) throws Request.RequestException;
}
