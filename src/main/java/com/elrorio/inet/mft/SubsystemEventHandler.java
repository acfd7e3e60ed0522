package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SubsystemEventHandler extends Request.RequestHandler {

    void handleFlagRequest(KeyAliasUsageRequest request, EventContext context);
}
