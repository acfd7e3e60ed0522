package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebConfigurationRequestHandler2 extends Request.RequestHandler {
    public void handleConfigurationUpdate(WebConfigurationRequest2 request, EventContext context) throws Request.RequestException;
}
