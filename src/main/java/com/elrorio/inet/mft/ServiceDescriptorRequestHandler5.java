package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler5 extends Request.RequestHandler {
    public boolean handle(ServiceDescriptorRequest4 request, EventContext context) throws Request.RequestException;
}
