package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DescriptorRequestHandler extends Request.RequestHandler {

    void handle(final DomainRequest2 request, final EventContext ctx) throws Request.RequestException;

}
