package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SetIPAccessRulesRequestHandler extends Request.RequestHandler {

    void handle(SetIPAccessRulesRequest request, EventContext context) throws Request.RequestException;
}
