/*
 * Callback that receives an AccountRequest2 and its event context; it declares no checked
 * exception, so implementations cannot throw Request.RequestException from it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler2 extends Request.RequestHandler {
    public void handle(AccountRequest2 request, EventContext context);
}
