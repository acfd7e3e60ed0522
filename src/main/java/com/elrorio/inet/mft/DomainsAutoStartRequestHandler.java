package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartRequestHandler extends Request.RequestHandler {
    public void handle(DomainsAutoStartRequest request, EventContext context);
}
