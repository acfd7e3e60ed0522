package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebConfigurationRequestHandler2 extends Request.RequestHandler {
    public void handle(WebConfigurationRequest2 request, EventContext context) throws Request.RequestException;
}
