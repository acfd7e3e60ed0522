/*
 * Callback for AccountRequest; its boolean result is returned unchanged from
 * AccountRequest.accept.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler extends Request.RequestHandler {
    boolean handle(AccountRequest request, EventContext context) throws Request.RequestException;
}
