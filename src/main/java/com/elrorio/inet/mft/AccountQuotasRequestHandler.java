package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountQuotasRequestHandler extends Request.RequestHandler {

    void handle(AccountQuotasRequest request, EventContext context) throws Request.RequestException;
}
