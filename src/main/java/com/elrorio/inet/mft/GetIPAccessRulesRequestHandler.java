package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GetIPAccessRulesRequestHandler extends Request.RequestHandler {

    void handle(GetIPAccessRulesRequest request, EventContext context) throws Request.RequestException;
}
