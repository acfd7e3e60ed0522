package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FlagRequestHandler2 extends Request.RequestHandler {
    void handleFlagRequest(FlagRequest2 flagRequest, EventContext eventContext);
}
