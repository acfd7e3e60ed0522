package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler3 extends Request.RequestHandler {

    void handle(IpAccessRulesRequest2 request, EventContext context) throws Request.RequestException;

}
