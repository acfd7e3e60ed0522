package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountTemplateRequestHandler2 extends Request.RequestHandler {

    void handle(AccountTemplateRequest2 request, EventContext context) throws Request.RequestException;

}
