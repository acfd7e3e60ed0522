package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringPairRequestHandler2 extends Request.RequestHandler {
    void handleStringPairRequest(StringPairRequest2 stringPairRequest, EventContext eventContext) throws Request.RequestException;
}
